/*
 * Downloads and parses the manifest in the background: doInBackground calls fetchManifest off the
 * main thread, and onPostExecute hands the list on. Any IO or JSON failure turns into a null list,
 * and then the listener is not called at all, so a caller never hears of a failure. The listener
 * has to be set before the task finishes, or the result is dropped.
 */
package com.leo.browser.detector;

import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the script manifest, a JSON array of {"category", "url", "version"} objects, and hands
 * its entries to the listener on the main thread. The manifest's address is the "manifest_url"
 * setting.
 */
final class ManifestTask extends AsyncTask
{

    static final String DEFAULT_MANIFEST_URL = "http://api.manifest.example/manifest.json";
    public ManifestListener listener;
    final ManifestFetcher manager;

    private ManifestTask(ManifestFetcher manifestfetcher)
    {
        manager = manifestfetcher;
    }

    ManifestTask(ManifestFetcher manifestfetcher, byte byte0)
    {
        this(manifestfetcher);
    }

    // Asks the server for the manifest of this language and country and reads its entries
    private List fetchManifest()
    {
        List list;
        try
        {
            // A saved manifest_url always wins; the built-in address is used only when none was
            // saved.
            String s = PreferenceManager.getDefaultSharedPreferences(manager.context).getString("manifest_url", DEFAULT_MANIFEST_URL);
            // The fetcher's language and country are appended as query parameters, so one setting
            // serves every locale.
            HttpGet httpget = new HttpGet(Uri.parse(s).buildUpon().appendQueryParameter("language", manager.language).appendQueryParameter("country", manager.country).build().toString());
            if(!TextUtils.isEmpty(manager.userAgent))
                httpget.setHeader("User-Agent", manager.userAgent);
            HttpResponse httpresponse = manager.httpClient.execute(httpget);
            String json = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
            int i = httpresponse.getStatusLine().getStatusCode();
            // Only codes 200 to 207 count as success. Any other code, for example 404, becomes an
            // IOException and so a null list.
            if(i < 200 || i > 207)
                throw new IOException((new StringBuilder()).append("response code:").append(Integer.toString(i)).toString());
            JSONArray jsonarray = new JSONArray(json);
            list = new ArrayList();
            for(int j = 0; j < jsonarray.length(); j++)
            {
                ManifestEntry manifestentry = new ManifestEntry(manager);
                // getJSONObject and getString throw JSONException for a missing item or key, so
                // one incomplete entry discards the whole manifest.
                JSONObject jsonobject = jsonarray.getJSONObject(j);
                manifestentry.category = jsonobject.getString("category");
                manifestentry.url = jsonobject.getString("url");
                manifestentry.version = jsonobject.getString("version");
                list.add(manifestentry);
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            list = null;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return fetchManifest();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        List list = (List)obj;
        super.onPostExecute(list);
        if(listener != null && list != null)
            listener.onManifestLoaded(list);
    }
}
