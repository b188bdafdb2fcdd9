/*
 * Hides the activity's word translation bar when clicked. The scroll touch listener also hides
 * this bar on moves larger than 10 pixels.
 */
package com.miratro.reader;

import android.view.View;

class BrowserWordBarCloseListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserWordBarCloseListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        activity.wordTranslateBar.setVisibility(View.GONE);
    }
}
