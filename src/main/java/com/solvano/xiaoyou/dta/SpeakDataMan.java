/*
 * Singleton for word lookup and annotation requests: lookups and translations are posted to fixed
 * server URLs through the URL form of the inherited handle, looked-up words are cached as JSON in
 * shared preferences under word_ plus the word, and loaded annotation news are kept in a static
 * map keyed by news id.
 */
package com.solvano.xiaoyou.dta;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.solvano.xiaoyou.store.SoundPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跟读数据管理库
 * 
 */
public class SpeakDataMan extends SuperDataMan {
	
	private static SpeakDataMan speakDataMan;
	
	/** 加载的批注新闻 key:newsId. value:News */
	private static Map newsAnotationMap = new ConcurrentHashMap();
	
	private SpeakDataMan() {
	}
	
	public static synchronized SpeakDataMan getSpeakDataMan() {
		if (speakDataMan == null) {
			speakDataMan = new SpeakDataMan();
		}
		return speakDataMan;
	}
	
	public void query(String word, Long newsId, HttpModuleHandleListener l) {
		WordQuery q = new WordQuery();
		q.setWord(word);
		q.setNewsId(newsId);
		handle("http://k.appserver.example/ireader/query.s?module=wordquery&viewid=wordquery_main&", q, l);
	}
	
	public WordQuery getCacheQuery(String word){
		String wordQueryStr = getPref("word_" + word, "");
		WordQuery wordQuery = null;
		// Returns null when nothing is cached or the stored JSON cannot be parsed.
		if(!TextUtils.isEmpty(wordQueryStr)){
			try{
				wordQuery = SoundPlayer.getInstance().getGson().fromJson(wordQueryStr, WordQuery.class);
			}catch(JsonSyntaxException e){
			}
		}
		return wordQuery;
	}
	
	
	public void putCacheQuery(WordQuery query) {
		// A null query or empty word is not cached, since the word forms the key.
		if(query == null || TextUtils.isEmpty(query.getWord())){
			return;
		}
		String queryStr = SoundPlayer.getInstance().getGson().toJson(query);
		savePref("word_" + query.getWord(), queryStr);
	}
	
	public void loadAnotationNews(List news) {
		if(news != null){
			for (Object newsObj : news) {
				// Each element must be a News; any other type throws ClassCastException.
				News item = (News)newsObj;
				newsAnotationMap.put(item.getId(), newsObj);
			}
		}
	}
	
	/**
	 * 查询批注内容
	 */
	public void queryAnotationLine(List lines, HttpModuleHandleListener l) {
		WordQuery q = new WordQuery();
		// The list of lines is sent as JSON in the word field.
		q.setWord(SoundPlayer.getInstance().getGson().toJson(lines));
		handle("http://k.appserver.example/ireader/translate2.s?module=wordquery&viewid=wordquery_main&", q, l);
	}
	
	/**
	 * 全时批注新闻
	 */
	public void queryFullTranslateLine(News news,HttpModuleHandleListener l){
		String url = "http://k.appserver.example/ireader/translate2.s?type=full&";
		handle(url, news, l);
	}
	
	public void queryAnnotationNews(News news, HttpModuleHandleListener l){
		String url = "http://k.appserver.example/ireader/translate2.s?type=annotation&newsId=" + news.getId();
		handle(url, news, l);
	}
}
