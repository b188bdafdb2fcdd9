package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

/**
 * 反馈
 * 
 */
public class Feed {
	@Expose
	private String content; // 反馈内容

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
