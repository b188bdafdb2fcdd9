package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;
import com.solvano.xiaoyou.utils.DateFormatUtil;

/**
 * 网址
 * 
 */
public class WebAddr {
	@Expose
	private String title; // 标题
	@Expose
	private String url; // 网址
	private Long time; // 访问时间

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String dateText() {
		return DateFormatUtil.formatDayRelative(time);
	}
}
