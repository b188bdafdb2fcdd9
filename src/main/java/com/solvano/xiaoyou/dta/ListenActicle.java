package com.solvano.xiaoyou.dta;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 听听的文章
 * 
 */
@SuppressWarnings("serial")
public class ListenActicle implements Serializable {
	@Expose
	private Long id;
	@Expose
	private Long menuId; // 所属栏目
	@Expose
	private String title; // 标题
	@Expose
	private String mp3path; // 音频地址
	@Expose
	private Long mp3TimeComsume; // 音频时长(秒)
	@Expose
	private Long createTime; // 创建时间戳
	@Expose
	private Integer downloadCount; // 下载次数
	@Expose
	private String imgUrl; // 图片

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMp3path() {
		return mp3path;
	}

	public void setMp3path(String mp3path) {
		this.mp3path = mp3path;
	}

	public Long getMp3TimeComsume() {
		return mp3TimeComsume;
	}

	public void setMp3TimeComsume(Long mp3TimeComsume) {
		this.mp3TimeComsume = mp3TimeComsume;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Integer getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(Integer downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
