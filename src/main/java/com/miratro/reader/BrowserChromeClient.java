/*
 * Reports page-load progress to the hosting activity: the window title reads a loading text until
 * progress reaches 100, and then it shows the page URL.
 */
package com.miratro.reader;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity activity;

    BrowserChromeClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setTitle("Loading...");
        // WebView progress runs from 0 to 100, but the activity progress scale ends at 10000, so
        // 57 becomes 5700.
        activity.setProgress(newProgress * 100);
        if (newProgress == 100) {
            activity.setTitle(view.getUrl());
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves console messages to the WebView's default handling.
        return false;
    }

}
