/*
 * Gives static access to two private SharedPreferences files by fixed name, one for general
 * settings and one for talk settings, so every caller reads and writes the same stores.
 */
package com.solvano.xiaoyou.bean.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 各种首选项数据存贮的辅助类
 *
 */
public final class SettingsPrefs {
	public static final String TALK_SETTINGS_NAME = "xiaoYouTalkSettings";
	public static final String SETTINGS_NAME = "xiaoYouSettings";

	private SettingsPrefs() {

	}

	public static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(
				SETTINGS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getTalkSettings(Context context) {
		return context.getSharedPreferences(
				TALK_SETTINGS_NAME, Context.MODE_PRIVATE);
	}
}
