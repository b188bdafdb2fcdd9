package com.solvano.xiaoyou.bean.helper;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatter {

	public static String formatDateTime(long date) {
		return new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(date));
	}

	public static String formatTime(long date) {
		return new SimpleDateFormat("HH:mm").format(new Date(date));
	}

	public static String formatDayRelative(long date) {
		String rs = "";

		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		long currDate = System.currentTimeMillis();
		Date curr = new Date(currDate);
		Date d = new Date(date);
		int currDay = Integer.parseInt(sdf.format(curr));
		int day = Integer.parseInt(sdf.format(d));
		switch (currDay - day) {
		case 0:
			rs = "今天 " + formatTime(date);
			break;
		case 1:
			rs = "昨天 " + formatTime(date);
			break;
		case 2:
			rs = "前天 " + formatTime(date);
			break;
		default:
			rs = formatDateTime(date);
			break;
		}
		return rs;
	}
	
	public static String formatDayRelativeAlt(long date) {
		String rs = "";

		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		long currDate = System.currentTimeMillis();
		Date curr = new Date(currDate);
		Date d = new Date(date);
		int currDay = Integer.parseInt(sdf.format(curr));
		int day = Integer.parseInt(sdf.format(d));
		switch (currDay - day) {
		case 0:
			rs = "今天 " + formatTime(date);
			break;
		case 1:
			rs = "昨天 " + formatTime(date);
			break;
		case 2:
			rs = "前天 " + formatTime(date);
			break;
		default:
			rs = formatDateTime(date);
			break;
		}
		return rs;
	}
}
