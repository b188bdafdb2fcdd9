/* Stand-in for the client-core library's SessionManager: gives the logged-in user's id, read from the settings
 * where the app's LoginUser keeps it (SettingsPrefs, key "login_user_userId", a long). */
package com.client.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvano.xiaoyou.bean.helper.SettingsPrefs;

public class SessionManager {

    private static final String KEY_USER_ID = "login_user_userId";

    private static SessionManager instance;

    private final Context context;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /** The stored user id as text, or "" when no user id is stored. */
    public String getUserId() {
        SharedPreferences prefs = SettingsPrefs.getSettings(context);
        if (!prefs.contains(KEY_USER_ID)) {
            return "";
        }
        return String.valueOf(prefs.getLong(KEY_USER_ID, -1));
    }
}
