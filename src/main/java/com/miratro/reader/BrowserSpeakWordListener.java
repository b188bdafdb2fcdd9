/*
 * Plays pronunciation audio from the activity's speakRUrl after showing a toast. This happens only
 * when the URL is non-empty and starts with http.
 */
package com.miratro.reader;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.solvano.xiaoyou.utils.ToastUtils;
import com.solvano.xiaoyou.store.SoundPlayer;

class BrowserSpeakWordListener implements View.OnClickListener {
    final BrowserActivity activity;

    BrowserSpeakWordListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.speakRUrl) && activity.speakRUrl.startsWith("http")) {
            ToastUtils.show("reading...");
            // A new Handler binds to the looper of the thread handling the click, so the runnable
            // runs there after 100 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // speakRUrl is read when the runnable runs, not at click time, so a value
                    // changed within those 100 ms is the one played.
                    SoundPlayer.getInstance().play(activity.speakRUrl);
                }
            }, 100);

        }
    }
}
