/*
 * Abstract base for fragment-hosting screens. It has the same status bar, analytics, back key and
 * finish handling as XiaoYouActivity, plus the wait overlay helpers. The overlay follows the
 * lifecycle: onPause shows the backdrop without the spinner, and onResume hides both, so a
 * returning screen starts uncovered.
 */
package com.miratro.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvano.xiaoyou.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class XiaoYouFragmentActivity extends FragmentActivity {

    public static void initSystemBar(Activity activity) {
        initSystemBar(activity,R.color.main_color);
    }

    public static void initSystemBar(Activity activity, int color) {
        // Below API 21 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
        }
    }
    
    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Shows the backdrop and the spinner; either view may be absent from the layout, in which case
     * it is skipped.
     */
    public void showWait() {
        View bgDiv = findViewById(R.id.bgDiv);
        if (bgDiv != null) {
            bgDiv.setVisibility(View.VISIBLE);
        }
        View waitProgressView = findViewById(R.id.bg_progressBar);
        if (waitProgressView != null) {
            waitProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void showBackDiv() {
        View bgDiv = findViewById(R.id.bgDiv);
        if (bgDiv != null) {
            bgDiv.setVisibility(View.VISIBLE);
        }
        View waitProgressView = findViewById(R.id.bg_progressBar);
        if (waitProgressView != null) {
            waitProgressView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideWait() {
        View waitProgressView = findViewById(R.id.bg_progressBar);
        if (waitProgressView != null) {
            waitProgressView.setVisibility(View.GONE);
        }
        View bgDiv = findViewById(R.id.bgDiv);
        if (bgDiv != null) {
            bgDiv.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clears any overlay left by onPause, or by a showWait that was not matched with hideWait.
        hideWait();
        try {
            MobclickAgent.onPageStart(getIdentity());
            MobclickAgent.onResume(this);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Covers the screen with the backdrop only, while it is paused.
        showBackDiv();
        try {
            MobclickAgent.onPageEnd(getIdentity());
            MobclickAgent.onPause(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Lets ForwardHelper react after every finish, including the one triggered by the back
        // key.
        ForwardHelper.finish(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The back key is always consumed; other keys return false without reaching the superclass
        // handler.
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            return true;
        default:

        }
        return false;
    }
    
    /**
     * A reply without "code" passes, and a non-200 Integer code toasts msg and fails. A code boxed
     * as any other type makes the cast throw.
     */
    public boolean check(Map result) {
        Object rtn = result.get("code");
        if (rtn != null) {
            int code = (Integer) rtn;
            String message = (String) result.get("msg");
            if (code != 200) {
                ToastUtils.show(this, message);

                return false;
            }
        }
        return true;
    }
    
    
    /**
     * The class name serves as the analytics page name.
     */
    public String getIdentity() {
        return getClass().getName();
    }

}
