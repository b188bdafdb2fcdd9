/*
 * Wraps writes to the general settings file so that each put opens an editor, sets one key and
 * commits synchronously. It also reads back the first-run marker, the stored mobile and the login
 * flag. Login keys are shared with LoginUser: setLoginXcode and logout delegate to it, and
 * isLoggedIn reads the flag that LoginUser.setLogin writes.
 */
package com.solvano.xiaoyou.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvano.xiaoyou.bean.helper.SettingsPrefs;

/**
 * 保存首选项的辅助类
 */
public class PrefsHelper {

	
	 public static boolean isFirstIn(Context context) {
	    	// "first_in" defaults to "0", so this returns true until markFirstIn stores "1". The
	    	// comparison ignores case.
	    	return ("0".equalsIgnoreCase(
	        		SettingsPrefs.getSettings(context).getString("first_in", "0")
	        		));
	     }
	    
	    public static void markFirstIn(Context context) {
	       SharedPreferences.Editor  sEditor = SettingsPrefs.getSettings(context).edit();
	       sEditor.putString("first_in", "1");  
	       
	       sEditor.commit();
	    }
	    
	    public static String getStoredMobile(Context context) {
	    	return SettingsPrefs.getSettings(context).
    				getString("login_user_mobile", "");
	    }
	   
	    

	    public static void putString(Context context, String key, String value) {
	    	SharedPreferences.Editor sEditor = 
	    			SettingsPrefs.getSettings(context).edit();
	    	sEditor.putString(key, value);
	    	sEditor.commit();
	    }
	    public static void putLong(Context context, String key, Long value) {
	    	SharedPreferences.Editor sEditor = 
	    			SettingsPrefs.getSettings(context).edit();
	    	// The boxed value is unboxed for the editor, so null throws NullPointerException.
	    	// putBoolean follows the same rule.
	    	sEditor.putLong(key, value);
	    	sEditor.commit();
	    }
	    public static void putBoolean(Context context, String key, Boolean value) {
	    	SharedPreferences.Editor sEditor = 
	    			SettingsPrefs.getSettings(context).edit();
	    	sEditor.putBoolean(key, value);
	    	sEditor.commit();
	    }
	    
	    public static void setLoginXcode(Context context, String xcode) {
	    	LoginUser.getInstance().setXcode(xcode);
	    }
	    
	    public static void logout(Context context) {
	    	// Only the login flag is cleared. Mobile, nickname, id, photo URL and xcode stay
	    	// stored.
	    	LoginUser.getInstance().setLogin(false);
	    }
	    
	    public static boolean isLoggedIn(Context context) {
	    	return SettingsPrefs.getSettings(context).
    				getBoolean("login_user_islogin", false);
	    }
}
