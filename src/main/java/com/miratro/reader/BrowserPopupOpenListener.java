/*
 * Opens the activity's popup when clicked, anchored on the image view handed in at construction.
 */
package com.miratro.reader;

import android.view.View;
import android.widget.ImageView;

class BrowserPopupOpenListener implements View.OnClickListener {
    final BrowserActivity activity;
    private final ImageView lightImgBtn;

    BrowserPopupOpenListener(BrowserActivity browserActivity, ImageView imageView) {
        this.activity = browserActivity;
        lightImgBtn = imageView;
    }

    @Override
    public void onClick(View v) {
        // The stored image view is passed on every click, so the popup always uses the same
        // anchor.
        activity.showPop(lightImgBtn, 0, 0, 0);
    }
}
