/*
 * Lazily created singleton whose one request posts a fresh AppUpdate object to the app update
 * module and view, returning results through the listener.
 */
package com.solvano.xiaoyou.dta;

/**
 * 版本更新数据管理库
 * 
 */
public class AppUpdateDataMan extends SuperDataMan {

	private static AppUpdateDataMan appUpdateDataMan;
	
	private AppUpdateDataMan() {
	}
	
	public static synchronized AppUpdateDataMan getAppUpdateDataMan(){
		if (appUpdateDataMan == null) {
			appUpdateDataMan = new AppUpdateDataMan();
		}
		return appUpdateDataMan;
	}
	
	public void listAppUpdate(HttpModuleHandleListener l) {
		handle("appupdate", "appupdate_main_query", new AppUpdate(),l);
	}
}
