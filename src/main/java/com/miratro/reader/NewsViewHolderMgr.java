/*
 * Hands every instance the same static WeakHashMap, whose entries disappear once their keys are no
 * longer referenced.
 */
package com.miratro.reader;

import java.util.Map;
import java.util.WeakHashMap;

public class NewsViewHolderMgr {
	private static WeakHashMap viewHolderMap  = new WeakHashMap();//使用弱引用
	
	public Map getViewHolderMap(){
		return this.viewHolderMap;
	}
	
}
