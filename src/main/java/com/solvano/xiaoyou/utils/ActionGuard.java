/*
 * Gates a user action on network availability and on one static busy flag. A true result from
 * tryBeginAction must be paired with endAction, or every later attempt is refused with a toast.
 */
package com.solvano.xiaoyou.utils;

import com.miratro.reader.XiaoYouApplication;

public class ActionGuard {
	private volatile static boolean inProgress = false;

	public static boolean tryBeginAction() {
		XiaoYouApplication application = XiaoYouApplication.getInstance();

		// 检查网络
		boolean isNetworkConnected = NetworkUtil
				.isNetworkConnected(application);

		if (!isNetworkConnected) {
			ToastUtils.show(application, "网络不给力，请稍后再试！");
			return false;
		}

		if (inProgress) {
			ToastUtils.show(application, "请勿重复操作！");

			return false;
		}

		inProgress = true;

		return true;
	}

	public static void endAction() {
		inProgress = false;
	}
}
