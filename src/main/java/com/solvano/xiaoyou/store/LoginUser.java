/*
 * Keeps the logged-in user's mobile, nickname, id, photo URL, xcode and login flag in the general
 * settings file. It reads through SettingsPrefs and writes through PrefsHelper, which commits each
 * value on its own. The instance holds no state, so the singleton only groups the accessors, and
 * every call goes to the application instance's preferences.
 */
package com.solvano.xiaoyou.store;

import android.content.Context;

import com.miratro.reader.XiaoYouApplication;
import com.solvano.xiaoyou.bean.helper.SettingsPrefs;

/**
 * 登录用户
 * 
 * 
 */
public class LoginUser {

	private static LoginUser instance = null;

	private LoginUser() {
	}

	/*
	 * Lazily created singleton instance
	 */
	public static synchronized LoginUser getInstance() {
		// The method is synchronized, so two threads racing here cannot each create an instance.
		if (instance == null) {
			instance = new LoginUser();
		}

		return instance;
	}

	public static boolean isLoggedIn(Context context) {
		
		return PrefsHelper.isLoggedIn(context);
	}

	public String getMobile() {
		return SettingsPrefs.getSettings(XiaoYouApplication.getInstance())
				.getString("login_user_mobile", "");
	}

	public void setMobile(String mobile) {
		PrefsHelper.putString(XiaoYouApplication.getInstance(),
				"login_user_mobile", mobile);
	}
	
	public static  String getNickName() {
		return SettingsPrefs.getSettings(XiaoYouApplication.getInstance())
				.getString("login_user_nickName", "");
	}

	public void setNickName(String nickName) {
		PrefsHelper.putString(XiaoYouApplication.getInstance(),
				"login_user_nickName", nickName);
	}
	
	/**
	 * Returns -1 when no id has been stored.
	 */
	public static Long getUserId() {
		return SettingsPrefs.getSettings(XiaoYouApplication.getInstance())
				.getLong("login_user_userId", -1);
	}

	/**
	 * The Long is unboxed further down in PrefsHelper.putLong, so a null userId throws
	 * NullPointerException.
	 */
	public void setUserId(Long userId) {
		PrefsHelper.putLong(XiaoYouApplication.getInstance(),
				"login_user_userId", userId);
	}
	
	/**头像连接网址**/
	public String getPhotoUrl() {
		return SettingsPrefs.getSettings(XiaoYouApplication.getInstance())
				.getString("login_user_photoUrl", "");
	}

	public void setPhotoUrl(String photoUrl) {
		PrefsHelper.putString(XiaoYouApplication.getInstance(),
				"login_user_photoUrl", photoUrl);
	}
	
	public String getXcode() {
		return SettingsPrefs.getSettings(XiaoYouApplication.getInstance())
				.getString("login_user_xcode", "");
	}

	public void setXcode(String xcode) {
		PrefsHelper.putString(XiaoYouApplication.getInstance(),
				"login_user_xcode", xcode);
	}
	
	/**
	 * This is the only writer of the flag that isLoggedIn reads. Setting it false leaves the other
	 * stored user fields in place.
	 */
	public void setLogin(boolean status) {
		PrefsHelper.putBoolean(XiaoYouApplication.getInstance(),
				"login_user_islogin", status);
	}


}
