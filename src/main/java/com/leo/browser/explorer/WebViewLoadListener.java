/*
 * Callbacks LeoWebview uses to report page start, page finish, history updates, resource loads and
 * address-bar title and visibility changes to its owner.
 */
package com.leo.browser.explorer;

import android.webkit.WebView;

public interface WebViewLoadListener {
	void onPageFinished(String url);

	void onPageStarted(WebView view, String url);

	void onVisitedHistoryUpdated(WebView view, String url, boolean isReload);

	void onAddressBarVisibilityChanged(WebView view, boolean visible);

	void onAddressBarTitleChanged(WebView view, String title);

	void onResourceLoad();

}
