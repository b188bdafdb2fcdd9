/*
 * Stores and reads strings as bytes through FileCache, using the platform default charset in both
 * directions. Missing entries read back as an empty string, and clearCache empties the FileCache
 * store.
 */
package com.solvano.xiaoyou.utils;

import android.content.Context;

import com.base.util.FileCache;

/**
 * 以字节形式读写字符串缓存
 */
public class Storage {
	public static void clearCache(Context context) {
		FileCache.clear(context);
		
	}
	
	public static void saveString(String location, String string) {
		FileCache.write(location, string.getBytes());
	}
	
	public static String readString(String location) {
		String string = "";
		byte[] bytes = FileCache.read(location);
		if (bytes != null) {
			string = new String(bytes);
		}
		return string;
	}
    
   
}
