package com.miratro.reader;

import android.view.View;

class BrowserActivityClosure17 implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserActivityClosure17(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }
}
