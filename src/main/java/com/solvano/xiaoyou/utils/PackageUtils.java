/*
 * Reads the version code and version name from the package manager, and the app name from
 * resources. A package that is not found is logged, and the version helpers then return -1 or an
 * empty string.
 */
package com.solvano.xiaoyou.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miratro.reader.R;

public class PackageUtils {
	private static final String TAG = "PackageUtil";

	public static int getAppVersionCode(Context context) {
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					"com.miratro.reader", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return versionCode;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.miratro.reader", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return versionName;
	}

	public static String getAppName(Context context) {
		return context.getResources().getText(R.string.app_name)
				.toString();
	}
}
