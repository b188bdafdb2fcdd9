/*
 * Tracks vertical finger movement over a view. Each move passes its Y change to the activity so
 * the header can shift, and a move of more than 10 pixels hides the word translation bar. The
 * event is never consumed.
 */
package com.miratro.reader;

import android.view.MotionEvent;
import android.view.View;

class BrowserScrollTouchListener implements View.OnTouchListener {
    final BrowserActivity activity;

    BrowserScrollTouchListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://点击
                activity.touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE://手指在屏幕上移动。这个事件会在手指开始滚动或者滑动时被多次触发。
                // The delta is positive when the finger moves up: last Y 500 and now 480 gives 20.
                // Resetting touchY makes the next delta per step rather than measured from
                // touch-down.
                float moveY = -event.getRawY() + activity.touchY;
                activity.touchY = event.getRawY();
                // Moves within 10 pixels either way leave the bar shown, while a 20-pixel step
                // hides it.
                if (moveY > 10 || moveY < -10) {
                    activity.wordTranslateBar.setVisibility(View.GONE);
                }
                activity.headMoveByY(moveY, activity.touchY);
                break;
            default:
                break;
        }
        // Returning false lets the view still handle the touch, so scrolling carries on.
        return false;
    }
}
