/*
 * Small helpers: attaching a date picker to a text field's clicks, comparing a version number with
 * the installed app's version code, checking connectivity, and showing a toast when offline.
 */
package com.solvano.xiaoyou.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.miratro.reader.R;

import java.util.Calendar;
import java.util.Locale;

public class NetworkUtil {
	public static void setDatePickerOnClick(TextView textField) {
		// One Calendar per field is kept by the listener, so it carries the last picked date
		// between picks.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog.OnDateSetListener listener = new DatePickerListener(calendar, textField);
		OnClickListener clickListener = new DatePickerClick(textField, listener);
		textField.setOnClickListener(clickListener);
	}
	
	public static boolean isNewerVersion(int version, Context context) {
		// True only when version is strictly greater than the installed version code, so an equal
		// version gives false.
		return version > PackageUtils.getAppVersionCode(context);
	}
	
	
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network counts as not connected.
		return info != null && info.isConnected();
	}
	
	public static boolean checkNetworkOrToast(Context context) {
		// A null context skips the check and returns true.
		if (context != null && !isNetworkConnected(context)) {
			ToastUtils.show(R.string.network_not_connected);
			return false;
		}
		return true;
		
	}

}
