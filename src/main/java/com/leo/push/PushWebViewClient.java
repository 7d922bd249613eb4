/*
 * Sets the PushView's isPageLoaded flag when the WebView reports that a page has finished. Nothing
 * here resets it, so it stays true across later loads.
 */
package com.leo.push;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Marks the PushView's page as loaded when it finishes.
 */
final class PushWebViewClient extends WebViewClient {

    private final PushView view;

    PushWebViewClient(PushView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        view.isPageLoaded = true;
    }
}
