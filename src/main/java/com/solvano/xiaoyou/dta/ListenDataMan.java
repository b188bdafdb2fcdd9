/*
 * Singleton issuing the listening-article queries; each method fills a fresh request object and
 * hands it to the inherited module handle under the same module name.
 */
package com.solvano.xiaoyou.dta;

/**
 * 听听数据管理库
 * 
 */
public class ListenDataMan extends SuperDataMan {
	private static ListenDataMan listenDataMan;

	private ListenDataMan() {
	}
	
	public static synchronized ListenDataMan getListenDataMan() {
		if (listenDataMan == null) {
			listenDataMan = new ListenDataMan();
		}
		return listenDataMan;
	}

	/**
	 * The interest string is sent as the menu's category.
	 */
	public void listMenu(String interest,HttpModuleHandleListener l) {
		ListenMenu obj = new ListenMenu();
		obj.setCategory(interest);
		handle("listenacticle","listen_acticle_menu",obj,l);
	}
	
	public void listIndex(HttpModuleHandleListener l) {
		ListenMenu obj = new ListenMenu();
		handle("listenacticle","listen_acticle_index",obj,l);
	}
	
	public void listArticle(Long menuId,HttpModuleHandleListener l) {
		ListenActicle obj = new ListenActicle();
		obj.setMenuId(menuId);
		handle("listenacticle","listen_acticle",obj,l);
	}

}
