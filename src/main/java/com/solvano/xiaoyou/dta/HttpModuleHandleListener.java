/*
 * Callback receiving the original request object with either a result map or message.
 */
package com.solvano.xiaoyou.dta;

import java.util.Map;

public interface HttpModuleHandleListener {

	public void onComplete(Object model,Map data);
	public void onFail(Object model,String msg);
}
