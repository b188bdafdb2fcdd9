/*
 * Builds and shows a two-button ConfirmDialog with the given title, text and button labels. Each
 * click listener is wrapped so the dialog hides after the click. The shorter overload gives the
 * second button no listener.
 */
package com.solvano.xiaoyou.utils;

import android.content.Context;
import android.view.View.OnClickListener;

import com.miratro.alert.ConfirmDialog;

public class DialogHelper {
	public static void showDialog(String title, String description,
			String button1, String button2, Context context, OnClickListener listener) {
		// With null here, the second button only hides the dialog.
		showDialog(title, description, button1, button2, context, listener, null);
	}

	public static void showDialog(String title, String description,
			String button1, String button2, Context context, OnClickListener listener1,
			OnClickListener listener2) {
		new ConfirmDialog(context, 4).setTitleText(title)
				.setContentText(description).setFirstButtonText(button1).setSecondButtonText(button2)
				.showSecondButton(true).setFirstButtonListener(new FirstButtonListener(listener1))
				.setSecondButtonListener(new SecondButtonListener(listener2))
				.show();
	}
}
