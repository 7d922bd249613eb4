/*
 * Connects a page's WebView to the site detection scripts and to the result dialog. prepareForPage
 * picks the first ScriptEntry whose regexp matches the whole URL and remembers the page, user
 * agent and script. It then injects the script and calls leoVideoPrepare in the page. The script
 * reports back through the @JavascriptInterface methods, which post their work to the UI thread:
 * showing the download button, starting a sniff on a new URL, or passing a result or error to
 * DetectorActivity. startSniffing runs detection in the visible page, or in a separate
 * DetectorWebView when the entry names a user agent.
 */
package com.leo.browser.detector;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cool1.coolbrowser.R;
import com.leo.browser.sdk.StatsReporter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

public class DetectorHelper
{

    static final String TAG = DetectorHelper.class.getSimpleName();
    private ImageButton downloadButton;
    /**
     * URL of the page that matched a script entry. onPageFinished compares against it to decide
     * whether the button still belongs to the current page.
     */
    String pageUrl;
    Context context;
    private DetectorWebView detectorWebView;
    private FrameLayout buttonLayer;
    String script;
    /**
     * User agent of the matched entry. Empty means detection runs inside the current page.
     */
    String userAgent;
    WebView webView;


    public DetectorHelper(Context context)
    {
        pageUrl = "";
        userAgent = "";
        script = "";
        this.context = context;
        // ManifestFetcher sends this default WebView user agent as the User-Agent header of
        // content-length requests.
        ManifestFetcher.getInstance().setUserAgent((new WebView(context)).getSettings().getUserAgentString());
    }

    final void loadVideoPage(String url, String js, String ua)
    {
        // The detector view and its leoDetector bridge are created once and reused. Later calls
        // only change the user agent, script and URL.
        if(detectorWebView == null)
        {
            detectorWebView = new DetectorWebView(context);
            detectorWebView.addJavascriptInterface(this, "leoDetector");
        }
        // An empty ua keeps whatever agent the view already has, which may be one set by an
        // earlier call.
        if(!TextUtils.isEmpty(ua))
            detectorWebView.setUserAgent(ua);
        detectorWebView.setJs(js);
        detectorWebView.loadUrl(url);
    }

    // Reports the sniff, shows the loading dialog and runs detection in the page or in a separate web view
    static void startSniffing(DetectorHelper detectorhelper)
    {
        StatsReporter.report(detectorhelper.context, 1, "sniff", "all");
        try
        {
            String host = (new URL(detectorhelper.pageUrl)).getHost();
            if(!TextUtils.isEmpty(host))
                StatsReporter.report(detectorhelper.context, 1, "download_domain_all", host);
        }
        catch(MalformedURLException malformedurlexception)
        {
            malformedurlexception.printStackTrace();
        }
        // The loading view is opened before detection starts, so launching is already true when a
        // result or error arrives.
        DetectorActivity.startLoading(detectorhelper.context);
        if(TextUtils.isEmpty(detectorhelper.userAgent))
        {
            // With an empty agent, leoVideoDetect runs in the page already shown, relying on the
            // script that prepareForPage injected there.
            detectorhelper.webView.loadUrl("javascript:leoVideoDetect()");
        } else
        {
            // A non-empty agent reloads the page in the separate view, which injects the script
            // once loading is under way.
            detectorhelper.loadVideoPage(detectorhelper.pageUrl, detectorhelper.script, detectorhelper.userAgent);
        }
    }

    private void removeDownloadButton()
    {
        if(buttonLayer != null && downloadButton != null)
        {
            // The button sits in a layout attached to the WebView's parent, so it is removed from
            // there. Nulling both fields makes showDownloadButton inflate a fresh one.
            ViewGroup viewgroup = (ViewGroup)webView.getParent();
            View view = (View)downloadButton.getParent();
            if(viewgroup != null && view != null)
                viewgroup.removeView(view);
            buttonLayer = null;
            downloadButton = null;
        }
    }

    final void showDownloadButton()
    {
        if(downloadButton == null)
        {
            ViewGroup viewgroup = (ViewGroup)webView.getParent();
            // View.inflate with a non-null root attaches the layout to that root and returns the
            // root. So buttonLayer is the WebView's parent cast to FrameLayout, not the inflated
            // layout, and that parent must be a FrameLayout.
            buttonLayer = (FrameLayout)View.inflate(context, R.layout.web_download_button, viewgroup);
            downloadButton = (ImageButton)buttonLayer.findViewById(R.id.download_button);
        }
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(new DetectorRefreshClickListener(this));
    }

    public final void hideDownloadButton()
    {
        if(downloadButton != null && downloadButton.getVisibility() == View.VISIBLE)
            downloadButton.setVisibility(View.INVISIBLE);
    }

    public final void prepareForPage(WebView webview, String url)
    {
        List list = DetectorManager.getInstance().getScriptEntries();
        for(ScriptEntry scriptentry : (List<ScriptEntry>)list)
        {
            // matches() requires the regexp to cover the whole URL. The first matching entry wins
            // and the loop stops.
            if(!Pattern.compile(scriptentry.regexp).matcher(url).matches())
                continue;
            pageUrl = url;
            webView = webview;
            userAgent = scriptentry.userAgent;
            script = scriptentry.script;
            webView.loadUrl((new StringBuilder()).append("javascript:").append(script).toString());
            webView.loadUrl("javascript:leoVideoPrepare()");
            break;
        }

    }

    public final void onPageFinished(String url)
    {
        // A finished load of any URL other than the matched page removes the button.
        if(!pageUrl.equals(url))
            removeDownloadButton();
    }

    public final void restoreDownloadButton()
    {
        if(downloadButton != null && downloadButton.getVisibility() == View.INVISIBLE)
            downloadButton.setVisibility(View.VISIBLE);
    }

    public final void refreshDownloadButton()
    {
        // Only a visible button is rebuilt. Removing and inflating it again adds it as the
        // parent's last child.
        if(webView != null && downloadButton != null)
            if(downloadButton.getVisibility() == View.VISIBLE)
            {
                removeDownloadButton();
                showDownloadButton();
            }
    }

    public final void onPageStart()
    {
        removeDownloadButton();
    }

    public final void onPageError()
    {
        removeDownloadButton();
    }

    /**
     * Called from page JavaScript on a background thread. UI work must be posted, as all four
     * bridge methods do with runOnUiThread.
     */
    @JavascriptInterface
    public void onVideoDetected(String title, String json)
    {
        ((Activity)context).runOnUiThread(new VideoDetectedTask(this, title, json));
    }

    @JavascriptInterface
    public void onVideoError(String s)
    {
        ((Activity)context).runOnUiThread(new VideoErrorTask(this));
    }

    @JavascriptInterface
    public void onVideoLoadNewUrl(String url, String suffix, String userAgent)
    {
        ((Activity)context).runOnUiThread(new SniffUrlRunnable(this, url, suffix, userAgent));
    }

    @JavascriptInterface
    public void onVideoPrepared()
    {
        ((Activity)context).runOnUiThread(new DetectorRefreshRunnable(this));
    }
}
