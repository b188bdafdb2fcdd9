package com.miratro.reader;

import android.text.TextUtils;
import android.view.View;

class BrowserActivityClosure19 implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserActivityClosure19(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(activity.news.getRawUrl())) {
            WebBrowserActivity.open(activity.news.getRawUrl(), activity);
        }
        activity.popupWindow.dismiss();
    }
}
