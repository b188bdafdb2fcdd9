/*
 * Adapts a View click listener to the dialog's first button. It calls the listener, if one was
 * given, with the dialog's focused view, then hides the dialog in every case.
 */
package com.solvano.xiaoyou.utils;

import android.view.View.OnClickListener;

import com.miratro.alert.ConfirmDialog;

class FirstButtonListener implements ConfirmDialog.OnButtonClickListener {
	private final OnClickListener listener;
	
	FirstButtonListener(OnClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(ConfirmDialog dialog) {
		if (listener != null) {
			listener.onClick(dialog.getCurrentFocus());
		}
		dialog.hide();
	}

}
