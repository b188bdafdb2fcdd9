/*
 * Low-level request callback receiving the response with its parsed JSON, or a message.
 */
package com.solvano.xiaoyou.dta;

import com.base.net.ResponseData;

import org.json.JSONObject;

public interface HttpHandleListener {

	public void onComplete(String url,ResponseData resp,JSONObject json);
	public void onFail(String url,String msg);
}
