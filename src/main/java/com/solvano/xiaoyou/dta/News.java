/*
 * Holds one news item with helpers that derive display values: relative age text, a layout choice
 * from viewType, a directory path from rawUrl and page content for a browser view. Identity rests
 * on id alone, shared by equals and hashCode. When the in-memory content is empty, getContent
 * reads the stored copy from the local database by id. Fields marked @Expose are the ones a Gson
 * instance set to require that annotation reads and writes; the unmarked ones stay local.
 */
package com.solvano.xiaoyou.dta;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.solvano.xiaoyou.dta.db.HSQLDataMan;
import com.solvano.xiaoyou.utils.DateFormatUtil;

import java.io.Serializable;

/**
 * 每条新闻的对象
 * 
 */
@SuppressWarnings("serial")
public class News implements Serializable {
	
	@Expose
	private Long id;
	@Expose
	private String title; // 标题
	@Expose
	private String subtitle; // 摘要
	@Expose
	private String imageUrls; // 图片集合
	@Expose
	private Long createTime; // 创建时间戳
	@Expose
	private Long lastModTime; // 最后修改时间戳
	@Expose
	private Integer commentNum; // 评论数量
	@Expose
	private String content; // 内容
	@Expose
	private String source; // 新闻来源
	@Expose
	private String rawUrl; // 原始URL
	@Expose
	private Integer level;//难度系数
	@Expose
	private String anotationTitle;//批注标题
	@Expose
	private String anotationSubTitle;//批注内容
	@Expose
	private String levelMeans;//等级意思
	@Expose
	private String category;//分类
	@Expose
	private Integer viewType;//样式
	private Long saveTime;//存到数据库的时间

	@Expose
	private String channel;
	
	@Expose
	private String fullTitle;//全时批注标题
	
	@Expose
	private String fullSubtitle;// 全时批注摘要
	
	private int showType;
	//是否全翻译
	private boolean isFullTranslate = false;
	/**
	 * Volatile so a value written by one thread is seen by readers on other threads.
	 */
	private volatile int progress;
	
	private String domain;
	private int viewtimes;
	private int ups;
	private String date;
	
	/**
	 * 判断两个对象是否相等
	 */
	@Override
	public boolean equals(Object newN) {
		// Two items are equal only when this id is set and matches the other's id; with a null id
		// an item equals nothing, itself included.
		boolean equal = false;
		if(newN instanceof News &&  id != null){
			equal = id.equals(((News) newN).getId());
		}
		return equal;
	}

	@Override
	public int hashCode() {
		// Matches equals: items with the same id hash alike, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
	
	
	public int getUps() {
		return ups;
	}

	public void setUps(int ups) {
		this.ups = ups;
	}

	public int getViewtimes() {
		return viewtimes;
	}

	public void setViewtimes(int viewtimes) {
		this.viewtimes = viewtimes;
	}

	public String toDateStr(){
		// Age in whole seconds from lastModTime, read as milliseconds, to now; lastModTime must be
		// set because it is unboxed here. For example, a timestamp 90000 ms old gives 90.
		long second = (System.currentTimeMillis() - lastModTime)/1000;
		return DateFormatUtil.formatRelative(second, lastModTime);
	}
    
	
	public String getDomain() {
		// Returns source when domain is null or empty, so a missing domain shows the source
		// instead.
		return TextUtils.isEmpty(domain)?source:domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
	

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isFullTranslate() {
		return isFullTranslate;
	}

	public void setFullTranslate(boolean isFullTranslate) {
		this.isFullTranslate = isFullTranslate;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}


	public String getFullTitle() {
		return fullTitle;
	}

	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle;
	}

	public String getFullSubtitle() {
		return fullSubtitle;
	}

	public void setFullSubtitle(String fullSubtitle) {
		this.fullSubtitle = fullSubtitle;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * 去掉rawUrl中最后一个"/"及其后面的部分
	 */
	public String toUrlPath(){
		String path = rawUrl;
		if(rawUrl != null){
			// Example: a/b/c.html gives a/b. A slash only at index 0, or no slash at all, leaves
			// rawUrl unchanged, and a null rawUrl returns null.
			int lastSlash = rawUrl.lastIndexOf("/");
			if(lastSlash > 0){
				path = rawUrl.substring(0,lastSlash);
			}
		}
		return path;
	}
	
	//判断新闻的显示类型
	public boolean isBigImageType(){
		// viewType is unboxed, so it must be set before any of these layout checks; 2 selects the
		// big image layout, 1 middle image with text, 0 plain text.
		return viewType == 2;
	}
	
	public boolean isMiddleImageTextType(){
		return viewType == 1;
	}
	
	//纯文本的布局类型
	public boolean isTextType(){
		return viewType == 0;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		String ret = content;
		//内容为空，从本地库中取出。
		if(TextUtils.isEmpty(content) && id != null){
			News newsById = HSQLDataMan.getDbDataManager().getNewsById(this.id);
			// A missing stored record yields null.
			ret = newsById == null?null:newsById.content;
		}
		return ret;
	}
	
	public String toBrowserContent(){
		String body = getContent();
		// A null body is treated as empty, so the result still ends with the three blank
		// paragraphs.
		StringBuilder sb = new StringBuilder(body == null ? "" : body);
		sb.append("<p>&nbsp;</p>");
		sb.append("<p>&nbsp;</p>");
		sb.append("<p>&nbsp;</p>");
		return sb.toString();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Long lastModTime) {
		this.lastModTime = lastModTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public String getRawUrl() {
		return rawUrl;
	}

	public void setRawUrl(String rawUrl) {
		this.rawUrl = rawUrl;
	}

	public String getAnotationTitle() {
		return anotationTitle;
	}

	public void setAnotationTitle(String anotationTitle) {
		this.anotationTitle = anotationTitle;
	}

	public String getAnotationSubTitle() {
		return anotationSubTitle;
	}

	public void setAnotationSubTitle(String anotationSubTitle) {
		this.anotationSubTitle = anotationSubTitle;
	}

	public Integer getLevel() {
		return level;
	}

	/**
	 * Takes a primitive, so level can be set but not cleared to null through this setter.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getLevelMeans() {
		return levelMeans;
	}

	public void setLevelMeans(String levelMeans) {
		this.levelMeans = levelMeans;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public Long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Long saveTime) {
		this.saveTime = saveTime;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}
}
