/*
 * Lazily created singleton that sends an app update query through the shared module request path
 * and reports back to the listener.
 */
package com.solvano.xiaoyou.dta;

/**
 * 应用数据管理库
 * 
 */
public class AppDataMan extends SuperDataMan {

	private static AppDataMan appDataMan;
	
	private AppDataMan() {
	}
	
	public static synchronized AppDataMan getAppDataMan(){
		if (appDataMan == null) {
			appDataMan = new AppDataMan();
		}
		return appDataMan;
	}
	
	public void update(int version, HttpModuleHandleListener l) {
		handle("appupdate", "appupdate_main_query", new AppUpdate(),l);
	}
}
