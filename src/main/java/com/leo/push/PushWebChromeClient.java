/*
 * Overrides nothing, so the page gets WebChromeClient's default handling of dialogs, progress and
 * titles.
 */
package com.leo.push;

import android.webkit.WebChromeClient;

/**
 * The PushView's chrome client: the default behaviour for its page.
 */
final class PushWebChromeClient extends WebChromeClient {

    private final PushView view;

    PushWebChromeClient(PushView view) {
        this.view = view;
    }
}
