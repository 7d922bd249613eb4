/*
 * Decides when a DetectorWebView's page is far enough along to inject the detection script. A page
 * start or history update resets the once-per-page flag. The first loaded resource that is not the
 * page URL itself, with no error seen, posts a NavigateCompleteTask to run one second later.
 */
package com.leo.browser.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DetectorWebViewClient extends WebViewClient
{

    private String currentUrl;
    private Context context;
    /**
     * Set by onReceivedError and cleared on the next page start. While it is set, no injection is
     * scheduled.
     */
    private boolean hasError;
    private boolean loadScheduled;
    private boolean ready;

    public DetectorWebViewClient(Context context)
    {
        ready = false;
        loadScheduled = false;
        hasError = false;
        this.context = context;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webview, String s, boolean flag)
    {
        super.doUpdateVisitedHistory(webview, s, flag);
        currentUrl = s;
        // Resetting here too lets each history entry schedule its own injection.
        loadScheduled = false;
    }

    @Override
    public void onLoadResource(WebView webview, String s)
    {
        super.onLoadResource(webview, s);
        // The first sub-resource of a page schedules the script injection once
        if(!loadScheduled && !hasError && !s.equals(currentUrl))
        {
            loadScheduled = true;
            webview.postDelayed(new NavigateCompleteTask(this, webview), 1000L);
        }
    }

    @Override
    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        currentUrl = s;
        loadScheduled = false;
        hasError = false;
    }

    @Override
    public void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
        hasError = true;
    }
}
