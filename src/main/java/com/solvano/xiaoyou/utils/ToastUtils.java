package com.solvano.xiaoyou.utils;

import android.content.Context;
import android.widget.Toast;

import com.miratro.reader.XiaoYouApplication;

public class ToastUtils {

	public static void show(String message) {
		show(XiaoYouApplication.getInstance(), message);
	}

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(int resId) {
		Toast.makeText(XiaoYouApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String message) {
		show(message);
	}
}
