/*
 * Fetches the Content-Length of a URL on a background thread and hands it to a LengthListener on
 * the UI thread. doInBackground first checks the per-URL cache held by ManifestFetcher. On a miss
 * it sends a GET with the fetcher's shared client and user agent, keeps only the response headers,
 * and stores the parsed length in that cache. onPostExecute reports only non-null results, so a
 * failure reaches the listener as silence. The url, referer and listener fields must be set before
 * execute, as fetchContentLength does.
 */
package com.leo.browser.detector;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class ContentLengthTask extends AsyncTask
{

    /**
     * Called on the UI thread with the length. May be null, in which case the result is dropped.
     */
    public LengthListener listener;
    final ManifestFetcher manager;
    public String referer;
    public String url;

    private ContentLengthTask(ManifestFetcher manifestfetcher)
    {
        manager = manifestfetcher;
    }

    /**
     * The byte argument is ignored. It gives ManifestFetcher a package-visible constructor while
     * the one-argument form stays private.
     */
    ContentLengthTask(ManifestFetcher manifestfetcher, byte byte0)
    {
        this(manifestfetcher);
    }

    // Returns the cached length of the url or asks the server for it
    private Long computeContentLength()
    {
        Long long1 = (Long)manager.lengthCache.get(url);
        Long long2;
        if(long1 != null)
        {
            long2 = long1;
        } else
        {
            try
            {
                HttpGet httpget = new HttpGet(url);
                if(!TextUtils.isEmpty(manager.userAgent))
                    httpget.setHeader("User-Agent", manager.userAgent);
                httpget.setHeader("Referer", referer);
                httpget.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                httpget.setHeader("Accept-Language", "en-us,en;q=0.5");
                HttpResponse httpresponse = manager.httpClient.execute(httpget);
                // Only the headers are wanted: aborting drops the body and frees the connection
                httpget.abort();
                int i = httpresponse.getStatusLine().getStatusCode();
                // Any status outside 200 to 207 counts as a failure. For example, a 304 or 404 is
                // thrown as an IOException and the task ends with a null result.
                if(i < 200 || i > 207)
                    throw new IOException((new StringBuilder()).append("response code:").append(Integer.toString(i)).toString());
                Header header = httpresponse.getFirstHeader("Content-Length");
                if(header == null)
                    throw new IOException("cannot get Content-Length");
                // parseLong throws NumberFormatException for a non-numeric value, and only
                // IOException is caught below.
                long l = Long.parseLong(header.getValue());
                // Only successful lengths are cached, so a URL that failed is asked again on the
                // next call.
                manager.lengthCache.put(url, Long.valueOf(l));
                long2 = Long.valueOf(l);
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                long2 = null;
            }
        }
        return long2;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return computeContentLength();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Long long1 = (Long)obj;
        super.onPostExecute(long1);
        if(listener != null && long1 != null)
            listener.onLengthReceived(long1.longValue());
    }
}
