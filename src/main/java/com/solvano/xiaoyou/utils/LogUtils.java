package com.solvano.xiaoyou.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xiaoyou";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void debug(String message, Throwable e) {
		Log.d(TAG, message, e);
	}

	public static void e(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
