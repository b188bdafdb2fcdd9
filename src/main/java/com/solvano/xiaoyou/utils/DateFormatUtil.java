package com.solvano.xiaoyou.utils;

import android.annotation.SuppressLint;

import com.solvano.xiaoyou.dta.SystemDataMan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateFormatUtil {

	public static String formatDateTime(long date) {
		return new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(date));
	}

	public static String formatTime(long date) {
		return new SimpleDateFormat("HH:mm").format(new Date(date));
	}

	/** The number of whole local days since the epoch at this time. */
	private static int localDay(long time) {
		return (int) ((time + TimeZone.getDefault().getOffset(time)) / (24 * 60 * 60 * 1000));
	}

	public static String formatDayRelative(long date) {
		String rs = "";

		int currDay = localDay(System.currentTimeMillis());
		int day = localDay(date);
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

		int currDay = localDay(System.currentTimeMillis());
		int day = localDay(date);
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

	public static String getNowString() {
		return formatDateTime(System.currentTimeMillis());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static String getRefreshTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
				SystemDataMan.getSystemDataMan().getRefreshTime()));
	}

	public static String formatDate(long date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
	}

	public static String formatRelative(long seconds, Long time) {
		if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		}
		if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		}
		return formatDayRelative(time);
	}

	public static String formatDuration(Long seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static long parseDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
