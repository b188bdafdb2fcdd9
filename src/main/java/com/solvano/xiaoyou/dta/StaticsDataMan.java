/*
 * Singleton for view and like statistics: each call posts a News carrying only an id, or no fields
 * set, to statistics URLs that differ in their t parameter.
 */
package com.solvano.xiaoyou.dta;

/**
 * 统计相关的数据管理库
 * 
 */
public class StaticsDataMan extends SuperDataMan {
	
	private static StaticsDataMan staticsDataMan;
	
	private StaticsDataMan() {
	}
	
	public static synchronized StaticsDataMan getStaticsDataMan() {
		if (staticsDataMan == null) {
			staticsDataMan = new StaticsDataMan();
		}
		return staticsDataMan;
	}
	
	public void addPageView(Long id,HttpModuleHandleListener l) {
		News n = new News();
		n.setId(id);
		String url = "http://k.appserver.example/ireader/statics.s?&";
		handle(url, n, l);
	}
	
	/**
	 * 给新闻点赞
	 */
	public void addPageViewAddUp(Long id, HttpModuleHandleListener l){
		News n = new News();
		n.setId(id);
		String url = "http://k.appserver.example/ireader/statics.s?t=add_ups&";
		handle(url, n, l);
	}
	
	public void addPageViewRemoveUp(Long id, HttpModuleHandleListener l){
		News n = new News();
		n.setId(id);
		String url = "http://k.appserver.example/ireader/statics.s?t=remove_ups&";
		handle(url, n, l);
	}
	
	/**
	 * 取回新闻的浏览次数以及喜欢数
	 */
	public void listPageView(String ids, HttpModuleHandleListener l){
		// ids is appended to the query string as given, so the caller must format and encode it.
		String url = "http://k.appserver.example/ireader/statics.s?t=list_ups&ids=" + ids;
		handle(url, new News(), l);
	}

}
