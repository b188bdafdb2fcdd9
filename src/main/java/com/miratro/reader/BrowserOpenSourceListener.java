/*
 * Opens the current news item's raw source URL in the in-app browser when one exists, and closes
 * the popup either way.
 */
package com.miratro.reader;

import android.text.TextUtils;
import android.view.View;

class BrowserOpenSourceListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserOpenSourceListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        // A null or empty raw URL skips opening, but the popup still closes.
        if (!TextUtils.isEmpty(activity.news.getRawUrl())) {
            WebBrowserActivity.open(activity.news.getRawUrl(), activity);
        }
        activity.popupWindow.dismiss();
    }
}
