/*
 * Holds app-wide constants: two application id strings, int codes for user types, image viewer
 * actions, login and adding a product, and string names for user and talk types.
 */
package com.miratro.reader;

/**
 * 系统常量配置<br/>
 * 
 * 
 */
public class Consts {
	public static final String APP_ID_WEIXIN_SIGNED="YOUR_WEIXIN_APP_ID_SIGNED";
	public static final String APP_ID_WEIXIN_TEST="YOUR_WEIXIN_APP_ID_TEST";
	/**
	 * Every int code in this class is distinct, so no two of them collide when compared.
	 */
	public static final int USER_TYPE_SELLER_CODE = 10001;
	public static final int USER_TYPE_BUYER_CODE = 10002;
	public static final int USER_TYPE_ADDRESS_CODE = 10004;

	public static final String USER_TYPE_SELLER = "seller";
	public static final String USER_TYPE_BUYER = "buy";

	public static final int IMAGEVIEWER_IMAGE_PICKER = 10006;
	public static final int IMAGEVIEWER_IMAGE_DETAIL = 10007;

	public static final String TALK_TYPE_P2P = "p2p";
	public static final String TALK_TYPE_LIVEROOM = "group";

	public static final int USER_TYPE_LOGIN_CODE = 10008;


	public static final int ADD_PRODUCT = 10009;

}
