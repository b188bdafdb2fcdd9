/*
 * Singleton for news lists: each list method builds a News object as the request payload and posts
 * it through the inherited module handle, while the head news of each channel is cached as JSON in
 * shared preferences under a per-channel key.
 */
package com.solvano.xiaoyou.dta;

import com.solvano.xiaoyou.store.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻数据管理库
 * 
 */
public class NewsDataMan extends SuperDataMan {
	
	private static NewsDataMan newsDataMan;

	private NewsDataMan() {
	}
	
	public static synchronized NewsDataMan getNewsDataMan() {
		if (newsDataMan == null) {
			newsDataMan = new NewsDataMan();
		}
		return newsDataMan;
	}
	
	/**
	 * 保存指定频道的头条新闻
	 */
	public void saveChannelHeadNews(String channel, List news){
		// Stored under news_channel_ plus the channel exactly as given, so reads must pass the
		// same spelling.
		String json = SoundPlayer.getInstance().getGson().toJson(news);
		savePref("news_channel_" + channel, json);
	}
	
	public List getChannelHeadNews(String channel){
		String json = getPref("news_channel_" + channel, "[]");
		// With List.class Gson yields generic maps, so each element is written back to JSON and
		// parsed again as News; the default [] gives an empty list.
		List list = SoundPlayer.getInstance().getGson().fromJson(json, List.class);
		List<News> newsList = new ArrayList<News>();
		for (Object object : list) {
			String newsJson = SoundPlayer.getInstance().getGson().toJson(object);
			News news = SoundPlayer.getInstance().getGson().fromJson(newsJson, News.class);
			newsList.add(news);
		}
		return newsList;
	}
	
	/**
	 * 全部新闻
	 */
	public void listAll(long lastModTime, String channel, HttpModuleHandleListener l) {
		// channel must be non-null; it is lowercased so News and news both map to the all channel.
		channel = channel.toLowerCase();
		if(channel.equals("news")){
			channel = "all";
		}
		News m = new News();
		// The lastModTime value travels in the id field of the request object.
		m.setId(lastModTime);
		m.setChannel(channel);
		handle("document","document_query_main",m,l);
	}
	
	/**
	 * 中文新闻
	 */
	public void listChineseAll(long lastModTime, String channel, HttpModuleHandleListener l) {
		channel = channel.toLowerCase();
		News m = new News();
		m.setId(lastModTime);
		handle("document","document_query_zh",m,l);
	}
	
	/**
	 * 视频新闻
	 */
	public void listVideoAll(long lastModTime, String channel, HttpModuleHandleListener l) {
		channel = channel.toLowerCase();
		News m = new News();
		m.setId(lastModTime);
		handle("document","document_query_video",m,l);
	}
	
	/**
	 * 大图新闻
	 */
	public void listBigCard(HttpModuleHandleListener l) {
		News m = new News();
		handle("document","document_query_bigcard",m,l);
	}
	
	/**
	 * 考试新闻
	 */
	public void listCet(HttpModuleHandleListener l) {
		News m = new News();
		handle("document","document_query_cet",m,l);
	}
	
	/**
	 * 精选新闻
	 */
	public void listSelect(HttpModuleHandleListener l) {
		News m = new News();
		handle("document","document_query_select",m,l);
	}
	
	/**
	 * 分类新闻
	 */
	public void listCategory(String category,HttpModuleHandleListener l) {
		News m = new News();
		m.setCategory(category);
		handle("document","document_query_category",m,l);
	}
}
