package com.miratro.reader;

import android.view.View;

class BrowserActivityClosure4 implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserActivityClosure4(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        activity.wordTranslateBar.setVisibility(View.GONE);
    }
}
