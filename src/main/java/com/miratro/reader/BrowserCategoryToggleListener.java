/*
 * Click handler that shows or hides the activity's head view and swaps the arrow image on the
 * category button. It keeps the activity's shared categoryShow flag in step with what is on
 * screen.
 */
package com.miratro.reader;

import android.view.View;

class BrowserCategoryToggleListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserCategoryToggleListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.categoryShow) {
            activity.headView.setVisibility(View.VISIBLE);
            activity.categoryImageBtn.setImageResource(R.drawable.pullup);
        } else {
            activity.headView.setVisibility(View.GONE);
            activity.categoryImageBtn.setImageResource(R.drawable.pulldown);
        }
        // Flipped only after the branch, which reads the old value, so the next click takes the
        // opposite path.
        activity.categoryShow = !activity.categoryShow;
    }
}
