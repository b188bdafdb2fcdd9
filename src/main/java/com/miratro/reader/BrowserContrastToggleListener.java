/*
 * Toggles a Chinese translation contrast inside the page. The stored preference decides whether
 * this click turns it on or off; the button label and a toast follow, the page's readerController
 * script is called, and the preference is then inverted.
 */
package com.miratro.reader;

import android.view.View;

import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.dta.SystemDataMan;

/**
 * Switches the Chinese translation contrast on or off
 */
class BrowserContrastToggleListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserContrastToggleListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View view) {
        boolean flag = SystemDataMan.getSystemDataMan().isAutoIndexTranslateContrastTip();
        // A false preference means contrast is off now, so this click turns it on, and the label
        // switches to the text for the next action.
        if (!flag) {
            activity.cetTextBtn.setText("关");
            ToastUtils.show("已开启中文对照");
            activity.mWebView.loadUrl("javascript:readerController.showContrast();");
        } else {
            activity.cetTextBtn.setText("开");
            ToastUtils.show("已关闭中文对照");
            activity.mWebView.loadUrl("javascript:readerController.hideContrast();");
        }
        // Written last, so the next click reads the state just set.
        SystemDataMan.getSystemDataMan().setAutoIndexTranslateContrastTip(!flag);
    }
}
