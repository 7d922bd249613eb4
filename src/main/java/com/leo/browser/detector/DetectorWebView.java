/*
 * A WebView with JavaScript enabled that loads a page under a chosen user agent. Once its
 * DetectorWebViewClient sees the page loading resources, it injects the stored script through a
 * javascript: URL. setJs must be called before loadUrl for the right script to run.
 */
package com.leo.browser.detector;

import android.content.Context;
import android.webkit.WebView;

public class DetectorWebView extends WebView
{

    private static final String TAG = DetectorWebView.class.getSimpleName();
    private Context mContext;
    private String mJs;

    public DetectorWebView(Context context)
    {
        super(context);
        mJs = "";
        mContext = context;
        setWebViewClient(new DetectorWebViewClient(context));
        getSettings().setJavaScriptEnabled(true);
    }

    public void onNavigateComplete()
    {
        loadUrl((new StringBuilder()).append("javascript:").append(mJs).toString());
    }

    public void setJs(String s)
    {
        mJs = s;
    }

    public void setUserAgent(String s)
    {
        getSettings().setUserAgentString(s);
    }
}
