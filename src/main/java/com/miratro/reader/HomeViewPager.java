/*
 * ViewPager that ignores all touch input by default, so swipes go to child views and pages change
 * only from code until setPagingEnabled(true) is called. The flag can be switched at any time and
 * is checked on every touch event.
 */
package com.miratro.reader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {
	// while false, the pager neither intercepts nor handles touch events
	private boolean pagingEnabled = false;

	public HomeViewPager(Context context) {
		super(context);

	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pagingEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			// Returning false means the pager never takes a gesture away from its children.
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pagingEnabled) {
			return super.onTouchEvent(event);
		} else {
			// Returning false leaves the event unconsumed, so it passes back to the parent view.
			return false;
		}

	}

	public boolean isPagingEnabled() {
		return pagingEnabled;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}
}
