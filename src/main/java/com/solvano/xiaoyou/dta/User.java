package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

/**
 * 用户信息
 * 
 */
public class User {
	@Expose
	private String qcode;
	@Expose
	private String line; // 今日信息
	@Expose
	private String userName; // 用户名

	public String getQcode() {
		return qcode;
	}

	public void setQcode(String qcode) {
		this.qcode = qcode;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
