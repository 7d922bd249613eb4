/*
 * Callbacks a Tab uses to report back/forward availability and bookmark status.
 */
package com.leo.browser.framework;

public interface TabListener {
	  public abstract void onNavigationStateChanged(boolean canGoBack,
	      boolean canGoForward);

	  public abstract void onBookmarkStatusChanged(boolean bookmarkStatus);
	}
