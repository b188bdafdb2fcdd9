/* Stand-in for the Umeng analytics SDK: the page and session calls the app makes are accepted and record nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * All four bodies are empty in this stub, so nothing is recorded or sent, unlike the Umeng
     * SDK, which counts pages and sessions for its analytics.
     */
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
