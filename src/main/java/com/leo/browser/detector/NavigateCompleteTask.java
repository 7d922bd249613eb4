/*
 * Posted by DetectorWebViewClient one second after a page's first resource. It casts the view to
 * DetectorWebView and injects that view's script, so it works only with that view type.
 */
package com.leo.browser.detector;

import android.webkit.WebView;

final class NavigateCompleteTask
    implements Runnable
{

    final DetectorWebViewClient client;
    final WebView view;

    NavigateCompleteTask(DetectorWebViewClient detectorwebviewclient, WebView webview)
    {
        client = detectorwebviewclient;
        view = webview;
    }

    @Override
    public final void run()
    {
        ((DetectorWebView)view).onNavigateComplete();
    }
}
