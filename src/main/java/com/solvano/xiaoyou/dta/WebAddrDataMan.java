/*
 * Lazily created singleton whose listAll passes "webaddr", "webaddr_query_main" and a fresh empty
 * WebAddr to the inherited handle, which reports back to the listener.
 */
package com.solvano.xiaoyou.dta;

/**
 * 网址模块
 * 
 * 
 */
public class WebAddrDataMan extends SuperDataMan {
	private static WebAddrDataMan webAddrDataMan;

	private WebAddrDataMan() {
	}

	public static synchronized WebAddrDataMan getWebAddrDataMan() {
		if (webAddrDataMan == null) {
			webAddrDataMan = new WebAddrDataMan();
		}
		return webAddrDataMan;
	}

	public void listAll(HttpModuleHandleListener lis) {
		WebAddr webAddr = new WebAddr();
		handle("webaddr", "webaddr_query_main", webAddr, lis);
	}
}
