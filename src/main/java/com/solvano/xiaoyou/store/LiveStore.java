/*
 * Saves unsent chat text per conversation id, and a seven-field draft of a new live entry, in the
 * general settings file. Anything never saved reads back as an empty string. The chat key appends
 * the id to a fixed prefix, so each id gets its own slot.
 */
package com.solvano.xiaoyou.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvano.xiaoyou.bean.helper.SettingsPrefs;

public class LiveStore {
	
	public static String saveChatInput(Context context, String id, String input) {
		// commit() writes synchronously, so the text is stored before it is handed back to the
		// caller.
		SettingsPrefs.getSettings(context).edit().putString("chat_msg_input_"+id, input).commit();
		return input;
	}
	
	public static String getChatInput(Context context, String id) {
		return SettingsPrefs.getSettings(context).getString("chat_msg_input_"+id, "");
	}	

	public static void saveLiveInfo(Context context, 
			String info, String intro, String backCity, String destCity,String startTime,String endTime,String backDate) {
		SharedPreferences.Editor editor = SettingsPrefs.getSettings(context).edit();
		editor.putString("newlive_info", info);
		editor.putString("newlive_intro", intro);
		editor.putString("newlive_backcity", backCity);
		editor.putString("newlive_destcity", destCity);
		editor.putString("newlive_starttime", startTime);
		editor.putString("newlive_endtime", endTime);
		editor.putString("newlive_backdate", backDate);
		editor.commit();
	}
	/**
	 * The array order matches saveLiveInfo's parameter order: info, intro, back city, destination
	 * city, start time, end time, back date.
	 */
	public static String[] getLiveInfo(Context context) {
		SharedPreferences sp = SettingsPrefs.getSettings(context);
		return new String[] { 
				sp.getString("newlive_info", ""),
				sp.getString("newlive_intro", ""),
				sp.getString("newlive_backcity", ""),
				sp.getString("newlive_destcity", ""),
				sp.getString("newlive_starttime", ""),
				sp.getString("newlive_endtime", ""),
				sp.getString("newlive_backdate", ""),};
	}
	public static void clearLiveInfo(Context context) {
		// Clearing stores empty strings rather than removing the keys, so getLiveInfo then returns
		// the same array as for a draft that was never saved.
		saveLiveInfo(context, "", "", "", "","","","");
	}
}
