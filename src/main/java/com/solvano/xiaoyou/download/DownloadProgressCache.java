/*
 * Process-wide singleton map from a download tag to its latest percentage and completion status.
 * FileDownloader's worker writes it; other code reads it by tag.
 */
package com.solvano.xiaoyou.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadProgressCache {
	private static DownloadProgressCache instance;
	
	private Map entries = new HashMap();
	
	private DownloadProgressCache(){
		
	}
	
	public static synchronized DownloadProgressCache getInstance(){
		if( instance == null ){
			instance = new DownloadProgressCache();
		}
		
		return instance;
	}
	
	public int getProgress( String name ){
		ProgressEntry pe = (ProgressEntry)entries.get(name);
		
		// A completed entry (status 2) always reads 100; an unknown tag reads 0.
		return pe != null ? (  pe.status == 2 ? 100 : pe.progress ) : 0;
	}
	
	/**
	 * An existing entry is kept, so registering a resumed download again preserves its last
	 * progress; setProgress and markComplete ignore unregistered tags.
	 */
	public synchronized void register( String tag ){
		ProgressEntry pe = (ProgressEntry)entries.get(tag);
		
		if( pe == null ){
			pe = new ProgressEntry();
			entries.put( tag, pe);
		}
	}
	
	public void setProgress( String tag, int progress ){
		ProgressEntry pe = (ProgressEntry)entries.get(tag);
		
		if( pe != null ){
			pe.progress = progress;
		}
	}
	
	public void markComplete( String tag ){
		ProgressEntry pe = (ProgressEntry)entries.get(tag);
		if( pe != null ){
			pe.status = 2;
		}
	}
	
	
	class ProgressEntry {
		public int status;
		public int progress;
	}
}
