/*
 * Stores the user's qcode, line and name as string preferences, and sends bind requests through
 * the inherited handle. Whether a user is bound depends only on a non-empty stored qcode.
 */
package com.solvano.xiaoyou.dta;

import android.text.TextUtils;

public class UserDataMan extends SuperDataMan {

	private static UserDataMan userDataMan;

	private UserDataMan() {
	}

	public static synchronized UserDataMan getUserDataMan() {
		if (userDataMan == null) {
			userDataMan = new UserDataMan();
		}
		return userDataMan;
	}

	public String getQcode() {
		return getPref("user_qcode", "");
	}

	public String getTodayInfo() {
		// Reads the "user_line" key that saveUser fills from User.getLine().
		return getPref("user_line", "");
	}

	public String getUserName() {
		return getPref("user_name", "");
	}

	public void saveUser(User user) {
		savePref("user_qcode", user.getQcode());
		savePref("user_line", user.getLine());
		savePref("user_name", user.getUserName());
	}

	/**
	 * True once saveUser has stored a non-empty qcode; the default "" means unbound.
	 */
	public boolean isBind() {
		String qcode = getPref("user_qcode", "");
		return !TextUtils.isEmpty(qcode);
	}

	/**
	 * Sends exactly the same request as bind: a fresh User to the binduser view of BIND_URL.
	 */
	public void login(HttpModuleHandleListener lis) {
		User user = new User();
		handle(URLS.BIND_URL + "module=user&viewid=binduser&",
				user, lis);
	}

	public void bind(HttpModuleHandleListener lis) {
		User user = new User();
		handle(URLS.BIND_URL + "module=user&viewid=binduser&",
				user, lis);
	}

}
