/*
 * Click handler that splits the view's text on dashes into year, month and day, or uses today's
 * formatted date when the text is empty. It then opens a DatePickerDialog at that date and passes
 * the picked date to the supplied listener.
 */
package com.solvano.xiaoyou.utils;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class DatePickerClick implements OnClickListener {
	private final TextView textView;
	private final OnDateSetListener listener;

	DatePickerClick(TextView textView,
			OnDateSetListener listener) {
		this.textView = textView;
		this.listener = listener;
	}

	public void onClick(View v) {
		String date = textView.getText().toString();
		if (TextUtils.isEmpty(date)) {
			date = DateFormatUtil.formatDate(System
					.currentTimeMillis());
		}
		if (date != null && !date.trim().equals("")) {
			String[] all = date.split("-");
			// Text that doesn't split into exactly three parts opens no dialog. Non-numeric parts
			// make parseInt throw NumberFormatException.
			if (all.length == 3) {
				int year = Integer.parseInt(all[0]);
				int month = Integer.parseInt(all[1]);
				int dayOfMonth = Integer.parseInt(all[2]);
				// DatePickerDialog takes a zero-based month, so month text 3 is passed as 2.
				new DatePickerDialog(textView.getContext(), listener, year,
						month - 1, dayOfMonth).show();
			}
		}
	}
}
