package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 听听的栏目
 * 
 */
@SuppressWarnings("serial")
public class ListenMenu implements Serializable {
	@Expose
	private Long id;
	@Expose
	private String menuName; // 栏目名
	@Expose
	private String category; // 分类
	@Expose
	private String imgUrl; // 图片

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
