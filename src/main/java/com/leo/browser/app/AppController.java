/*
 * Keeps one process-wide controller that forwards navigation, key and lifecycle calls to the
 * TabManager the browser activity hands it. setTabManager must run before any other instance
 * method, since each of them dereferences tabManager.
 */
package com.leo.browser.app;

import android.view.KeyEvent;

import com.leo.browser.framework.TabManager;
import com.leo.browser.home.LeoHomeView;

/**
 * 管理类，管理应用的各个控制
 * 
 */
public final class AppController {
	private static AppController instance;
	private TabManager tabManager;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	public final void setTabManager(TabManager tabManager) {
		this.tabManager = tabManager;
	}

	public final void loadUrl(String url) {
		tabManager.loadUrl(url);
	}

	public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return tabManager.onKeyDown(keyCode, event);
	}

	public final TabManager getTabManager() {
		return tabManager;
	}

	public final void onPauseTab() {
		tabManager.pauseCurrent();
	}

	public final void onResumeTab() {
		tabManager.resumeCurrent();
	}

	public final void goHome() {
		tabManager.goHome();
	}

	public final boolean canGoBackTab() {
		return tabManager.canGoBack();
	}

	public final void goBackTab() {
		tabManager.goBack();
	}

	public final boolean canGoForwardTab() {
		return tabManager.canGoForward();
	}

	public final void goForwardTab() {
		tabManager.goForward();
	}

	/**
	 * The home page is recognised by the current window's view being a LeoHomeView, not by its
	 * URL.
	 */
	public final boolean isHomePage() {
		return tabManager.getCurrentWindow().getCurrentView() instanceof LeoHomeView;
	}
}
