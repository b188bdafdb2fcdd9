/*
 * A PopupWindow subclass with no added behaviour: each constructor passes its arguments to the
 * matching PopupWindow constructor, and dismiss only calls the parent's dismiss.
 */
package com.miratro.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class NewsPopupWindow extends PopupWindow {

	public NewsPopupWindow() {
	}

	public NewsPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsPopupWindow(Context context) {
		super(context);
	}

	public NewsPopupWindow(int width, int height) { 
		super(width, height);
	}

	public NewsPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public NewsPopupWindow(View contentView) {
		super(contentView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	} 
	
}
