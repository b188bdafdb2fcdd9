/*
 * Controls navigation and load completion for the reader WebView. Link clicks are blocked unless
 * the URL carries view_escape_identify=1. Once a page finishes, the activity injects its scripts,
 * refreshes annotation state and hides the loading animation.
 */
package com.miratro.reader;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        System.out.println("shouldInterceptRequest:" + url);
        url.endsWith("cj_all_picture.png");
        // Returning null lets the WebView fetch every request itself, so this method only logs the
        // URL.
        return null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 链接中不含 view_escape_identify=1 时拦截，不执行默认的跳转
        if (url!=null&&!url.contains("view_escape_identify=1")) {
            return true;
        }
        // 默认情况继续执行默认操作
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // 加载完毕的方法
        super.onPageFinished(view, url);

        // Runs after super so the finished page is in place before the activity's scripts are
        // injected into it.
        activity.loadCatchWordJs(view);
        activity.loadInitial(view);
        activity.refreshAnnotationCheck();
        // The refresh animation is stopped and its view hidden only once the page has finished.
        activity.rocketAnimation.stop();
        activity.refreshDrawable.setVisibility(View.GONE);
    }

}
