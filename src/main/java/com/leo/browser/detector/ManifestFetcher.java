/*
 * The detector's shared network layer: one HTTP client with pooled connections, a cached thread
 * pool for manifest requests, and a per-URL content-length cache. fetchContentLength starts a
 * ContentLengthTask on AsyncTask's default executor, while fetchManifest runs a ManifestTask on
 * this fetcher's own pool. init must run before either, since it creates the client and the cache.
 * setUserAgent may be called at any time and applies to later length requests.
 */
package com.leo.browser.detector;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

public class ManifestFetcher
{

    private static ManifestFetcher instance = null;
    static final String TAG = ManifestFetcher.class.getSimpleName();
    HttpClient httpClient;
    String country;
    Context context;
    ExecutorService executor;
    String language;
    /**
     * Keyed by URL, filled only by successful length lookups and never cleared.
     */
    Map lengthCache;
    String userAgent;

    private ManifestFetcher()
    {
        // The executor is created with the singleton, before init, so only the client and the
        // cache depend on init.
        executor = Executors.newCachedThreadPool();
    }

    public static ManifestFetcher getInstance()
    {
        if(instance == null)
            instance = new ManifestFetcher();
        return instance;
    }

    public final void fetchContentLength(String url, String referer, LengthListener listener)
    {
        ContentLengthTask contentlengthtask = new ContentLengthTask(this, (byte)0);
        contentlengthtask.url = url;
        contentlengthtask.referer = referer;
        contentlengthtask.listener = listener;
        contentlengthtask.execute(new Void[0]);
    }

    public final void fetchManifest(ManifestListener manifestlistener)
    {
        ManifestTask manifesttask = new ManifestTask(this, (byte)0);
        manifesttask.listener = manifestlistener;
        manifesttask.executeOnExecutor(executor, new Void[0]);
    }

    public final void init(Context context)
    {
        this.context = context;
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        // The package name becomes the client's default user agent. A request that sets its own
        // User-Agent header, as ContentLengthTask does when one is known, overrides it.
        HttpProtocolParams.setUserAgent(httpClient.getParams(), context.getPackageName());
        lengthCache = new HashMap();
        // language and country are read once here and are not updated if the locale changes later.
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
    }

    public final void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

}
