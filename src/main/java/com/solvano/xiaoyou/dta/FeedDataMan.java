/*
 * Singleton that wraps feedback text in a new Feed object and posts it through the inherited
 * module request, reporting the outcome to the listener.
 */
package com.solvano.xiaoyou.dta;

/**
 * 反馈数据管理库
 * 
 */
public class FeedDataMan extends SuperDataMan {

	private static FeedDataMan feedDataMan;
	
	private FeedDataMan() {
	}
	
	public static synchronized FeedDataMan getFeedDataMan(){
		if (feedDataMan == null) {
			feedDataMan = new FeedDataMan();
		}
		return feedDataMan;
	}

	public void addFeed(String content, HttpModuleHandleListener l) {
		Feed feed = new Feed();
		feed.setContent(content);
		handle("feed", "feed_main_insert", feed, l);
	}
}
