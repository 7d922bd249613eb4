/*
 * Retry handler for the error view: it removes the error view from the client's own webView field,
 * then reloads the WebView passed in.
 */
package com.leo.browser.explorer;

import android.view.View;
import android.webkit.WebView;

final class ReloadClickListener implements View.OnClickListener {
	final LeoWebViewClient client;
	final WebView webView;

	ReloadClickListener(final LeoWebViewClient client,
			final WebView webView) {
		this.client = client;
		this.webView = webView;
	}

	@Override
	public final void onClick(View v) {
		client.removeErrorView(client.webView);
		webView.reload();
	}
}
