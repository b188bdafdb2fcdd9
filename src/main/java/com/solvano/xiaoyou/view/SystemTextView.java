package com.solvano.xiaoyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SystemTextView extends TextView {

	public SystemTextView(Context context) {
		super(context);
	}

	public SystemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SystemTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
