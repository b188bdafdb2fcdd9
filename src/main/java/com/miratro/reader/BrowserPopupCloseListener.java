/*
 * Dismisses the reader activity's shared popup window when its view is clicked, and holds no state
 * of its own.
 */
package com.miratro.reader;

import android.view.View;

class BrowserPopupCloseListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserPopupCloseListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }
}
