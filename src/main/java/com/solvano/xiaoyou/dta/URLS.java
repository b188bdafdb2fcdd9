/*
 * Server endpoint constants, each built from HOST and projectName plus a path ending in "?" or
 * "=", so callers append query parameters or an id.
 */
package com.solvano.xiaoyou.dta;

public class URLS {

	public static final String projectName = "ireader";
	public static final String HOST = "http://k.newsreader.example/";
	public static final String IMG_HOST_URL = "http://imgs.newsreader.example/"
			+ "is/image.s?imageId=";

	public static final String STATICS_URL = HOST + projectName + "/statics.s?";
	public static final String TRANSLATE2_URL = HOST + projectName
			+ "/translate2.s?";
	public static final String BIND_URL = HOST + projectName + "/bind.s?";
	public static final String QUERY_URL = HOST + projectName + "/query.s?";
	public static final String MODULE_URL = HOST + projectName + "/module.s?";
	/**
	 * Ends with "newsId=", so the caller appends the news id directly.
	 */
	public static final String DETAIL_NEWS_URL = HOST + projectName + "/detailnews.s?newsId=";
}
