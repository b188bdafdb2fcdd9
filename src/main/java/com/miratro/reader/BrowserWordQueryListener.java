/*
 * Handles the reply to a word lookup. On success, the first entry of the reply's datas list is
 * cached and shown by the activity. On failure, a toast and the wait label report it.
 */
package com.miratro.reader;

import android.view.View;

import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.dta.HttpModuleHandleListener;
import com.solvano.xiaoyou.dta.SpeakDataMan;
import com.solvano.xiaoyou.dta.WordQuery;

import java.util.List;
import java.util.Map;

class BrowserWordQueryListener implements HttpModuleHandleListener {
    final BrowserActivity activity;

    BrowserWordQueryListener(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onFail(Object tag, String msg) {
        ToastUtils.show(activity, "查询失败,请重试...");
        // The wait label is not hidden on failure, so it keeps showing the retry text.
        activity.waitLabel.setText("查询失败,请重试...");
    }

    @Override
    public void onComplete(Object tag, Map result) {
        // Stays null when the result is null or datas is missing or empty. Nothing is then cached
        // or shown, but the wait label is still hidden.
        WordQuery query = null;
        if (result != null) {
            List info = (List) result.get("datas");
            if (info != null && info.size() > 0) {
                query = (WordQuery) info.get(0);
            }
        }
        if (query != null) {
            SpeakDataMan.getSpeakDataMan().putCacheQuery(query);
            activity.showWordQuery(query);
        }
        activity.waitLabel.setVisibility(View.GONE);
    }
}
