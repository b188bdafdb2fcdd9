/*
 * Writes the date picked in a DatePickerDialog into a TextView as year-month-day with zero-padded
 * month and day, keeping the pick in the supplied Calendar.
 */
package com.solvano.xiaoyou.utils;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
	private final Calendar calendar;
	private final TextView textView;

	DatePickerListener(Calendar calendar, TextView textView) {
		this.calendar = calendar;
		this.textView = textView;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DATE, dayOfMonth);
		// Calendar months are zero-based, so picked month 2 becomes "03". A single-digit day such
		// as 7 becomes "07" the same way.
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		String month = m < 10 ? "0" + m : "" + m;
		String day = d < 10 ? "0" + d : "" + d;
		String text = "" + calendar.get(Calendar.YEAR) + "-" + month + "-"
				+ day;
		textView.setText(text);
	}
}
