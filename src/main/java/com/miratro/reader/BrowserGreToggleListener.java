/*
 * Toggles the page's 'gre' annotation. The visibility of the check view serves as the current
 * state, and the new state is saved as the stored gre flag.
 */
package com.miratro.reader;

import android.view.View;

import com.solvano.xiaoyou.dta.SystemDataMan;

class BrowserGreToggleListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserGreToggleListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        // A hidden check view means the annotation is off now, so flag is true when this click
        // turns it on, and that same value is what gets stored.
        boolean flag = activity.greCheckView.getVisibility() == View.GONE;
        if (flag) {
            activity.mWebView.loadUrl("javascript:readerController.openAnnotation('gre');");
            activity.greCheckView.setVisibility(View.VISIBLE);
        } else {
            activity.greCheckView.setVisibility(View.GONE);
            activity.mWebView.loadUrl("javascript:readerController.closeAnnotation('gre');");
        }
        SystemDataMan.getSystemDataMan().setGreFlag(flag);
    }
}
