package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

/**
 * 版本更新信息
 * 
 */
public class AppUpdate {
	@Expose
	private Integer verCode; // 版本号
	@Expose
	private String ver; // 版本名
	@Expose
	private String title; // 标题
	@Expose
	private String remark; // 更新说明
	@Expose
	private String url; // 下载地址

	public Integer getVerCode() {
		return verCode;
	}

	public void setVerCode(Integer verCode) {
		this.verCode = verCode;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
