/*
 * Base fragment with helpers that check the network, validate server replies and show or hide a
 * wait overlay. The overlay views bgDiv and bg_progressBar are looked up in the host activity, so
 * these helpers need the fragment to be attached.
 */
package com.miratro.reader;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solvano.xiaoyou.utils.NetworkUtil;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class XiaoYouFragment extends Fragment {

    /**
     * Toasts a notice and returns false when there is no connection.
     */
    public boolean checkNetworkAv() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtils.show("网络不给力哦");
            return false;
        }
        return true;
    }

    public boolean check(Map result) {
        Object rtn = result.get("code");
        if (rtn != null) {
            // The code is turned into text and parsed, so Integer, Long or numeric String values
            // all work; for example, Long 404 toasts msg and fails. A value such as "200.0" throws
            // NumberFormatException out of this method.
            int code = Integer.parseInt(String.valueOf(rtn));
            String message = (String) result.get("msg");
            if (code != 200) {
                ToastUtils.show(getActivity(), message);
                return false;
            }
        }
        return true;
    }

    /**
     * Only 200 passes here, while the activity version also accepts 100. A missing or null code
     * passes, and any exception shows the generic failure toast and returns false.
     */
    public boolean check(JSONObject result) {
        boolean rtn = false;
        try {
            if (result.isNull("code")) {
                rtn = true;
            } else {
                int code = result.getInt("code");
                if (code == 200) {
                    rtn = true;
                } else {
                    String msg = result.getString("msg");
                    ToastUtils.show(getActivity(), msg);
                    return false;
                }
            }
        } catch (Exception e) {
            checkShowError();
        }
        return rtn;
    }

    public void checkShowError() {
        ToastUtils.show(getActivity(), "操作失败");
    }

    public void showWait() {
        View bgDiv = getActivity().findViewById(R.id.bgDiv);
        if (bgDiv != null) {
            bgDiv.setVisibility(View.VISIBLE);
        }
        View waitProgressView = getActivity().findViewById(
                R.id.bg_progressBar);
        if (waitProgressView != null) {
            waitProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the backdrop but makes the spinner INVISIBLE, so it keeps its place in the layout.
     */
    public void showBackDiv() {
        View bgDiv = getActivity().findViewById(R.id.bgDiv);
        if (bgDiv != null) {
            bgDiv.setVisibility(View.VISIBLE);
        }
        View waitProgressView = getActivity().findViewById(
                R.id.bg_progressBar);
        if (waitProgressView != null) {
            waitProgressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE takes both views out of the layout entirely.
     */
    public void hideWait() {
        View waitProgressView = getActivity().findViewById(
                R.id.bg_progressBar);
        if (waitProgressView != null) {
            waitProgressView.setVisibility(View.GONE);
        }
        View bgDiv = getActivity().findViewById(R.id.bgDiv);
        if (bgDiv != null) {
            bgDiv.setVisibility(View.GONE);
        }
    }

}
