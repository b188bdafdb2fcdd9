/*
 * Callback pair: onSuccess receives a result object, onFail a message.
 */
package com.solvano.xiaoyou.dta;

public interface CallBackListener {

    public void onSuccess(Object data);

    public void onFail(String message);
}
