package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

/**
 * 查词的结果
 * 
 */
public class WordQuery {
	@Expose
	private String word; // 单词
	@Expose
	private Long newsId; // 所在新闻
	@Expose
	private String mean; // 释义
	@Expose
	private String spell; // 音标
	@Expose
	private String speakResourceUrl; // 发音地址
	private Long queryTime; // 查询时间
	private String date; // 分组日期

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public Long getNewsId() {
		return newsId;
	}

	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getSpeakResourceUrl() {
		return speakResourceUrl;
	}

	public void setSpeakResourceUrl(String speakResourceUrl) {
		this.speakResourceUrl = speakResourceUrl;
	}

	public Long getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(Long queryTime) {
		this.queryTime = queryTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
