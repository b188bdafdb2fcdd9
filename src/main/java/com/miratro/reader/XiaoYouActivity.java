/*
 * Base for the swipe-back screens. It colors the status bar on API 21 and later, reports page
 * start and end to Umeng analytics under the class name, makes the back key finish the screen, and
 * tells ForwardHelper whenever the screen finishes. The check methods validate server replies and
 * toast the reply's msg when the code is not accepted.
 */
package com.miratro.reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvano.xiaoyou.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class XiaoYouActivity extends SwipeBackActivity {

    public static void initSystemBar(Activity activity) {
        initSystemBar(activity, R.color.main_color);
    }

    public static void initSystemBar(Activity activity, int color) {
        // Below API 21 the status bar is left unchanged.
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
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * A reply without "code" passes. The code must be boxed as an Integer, since the cast throws
     * on a Long or String. For example, code 500 toasts msg and returns false.
     */
    public boolean check(Map result) {
        Object rtn = result.get("code");
        if (rtn != null) {
            int code = (Integer) rtn;
            String message = (String) result.get("msg");
            if (code != 200) {
                ToastUtils.show(XiaoYouActivity.this, message);

                return false;
            }
        }
        return true;
    }

    /**
     * A missing or null code, 100 and 200 pass; other codes toast msg and fail. Any exception,
     * such as a non-numeric code or an absent msg, shows the generic failure toast and returns
     * false.
     */
    public boolean check(JSONObject result) {
        boolean rtn = false;
        try {
            if (result.isNull("code")) {
                rtn = true;
            } else {
                int code = result.getInt("code");
                if (code == 100 || code == 200) {
                    rtn = true;
                } else {
                    String msg = result.getString("msg");
                    ToastUtils.show(XiaoYouActivity.this, msg);
                }
            }
        } catch (Exception e) {
            checkShowError();
        }
        return rtn;
    }

    public void checkShowError() {
        ToastUtils.show(XiaoYouActivity.this, "操作失败");
    }

    public void closeActivity() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics errors are swallowed so they cannot stop the screen from resuming.
        try {
            MobclickAgent.onPageStart(getIdentity());
            MobclickAgent.onResume(this);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd(getIdentity());
            MobclickAgent.onPause(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        ForwardHelper.finish(this);
    }

    public void loginBack(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            XiaoYouActivity.this.finish();
            return true;
        default:

        }
        return false;
    }

    public String getIdentity() {
        return getClass().getName();
    }

}
