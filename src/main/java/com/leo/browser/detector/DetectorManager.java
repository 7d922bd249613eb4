/*
 * Keeps the downloadable content in five categories, each in its own folder under the app's
 * external files directory. init loads each category from disk and clears the saved version of any
 * that fails, so it will be fetched again. It then asks ManifestFetcher for the manifest;
 * ManifestHandler compares versions and calls downloadUpdate, and ManifestDownloadListener unzips
 * the download and reloads through loadCategory. The lists are cleared and refilled in place, so a
 * list returned by a getter shows the new contents.
 */
package com.leo.browser.detector;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.leo.browser.download.FileDownloader;
import com.leo.browser.util.UrlUtils;

public class DetectorManager
{

    static final String TAG = DetectorManager.class.getSimpleName();
    /**
     * init loads the categories in this order. Each name is also the folder name, the zip name and
     * the version_ preference suffix.
     */
    private static final String categories[] = {
        "script", "search", "main", "bookmark", "video"
    };
    /**
     * Created on the first getInstance call.
     */
    private static DetectorManager instance = null;
    private String bookmarkPath;
    Context context;
    /**
     * Told when a category is reloaded after a download. May be null.
     */
    ScriptReadyListener listener;
    private List mainEntries;
    private List scripts;
    private List searchEntries;
    private String videoScript;

    private DetectorManager()
    {
    }

    public static DetectorManager getInstance()
    {
        if(instance == null)
            instance = new DetectorManager();
        return instance;
    }

    final String getCategoryDir(String s)
    {
        // For example, "main" gives the external files directory followed by /main/. File names
        // are appended directly, hence the trailing slash.
        return (new StringBuilder()).append(context.getExternalFilesDir(null)).append("/").append(s).append("/").toString();
    }

    // Downloads the zip of a category whose remote version differs from the stored one
    static void downloadUpdate(DetectorManager detectormanager, String category, String version, String url)
    {
        // With no external files directory, nothing is downloaded. The stored version is left as
        // it was, so a later manifest check still sees a mismatch.
        File file = detectormanager.context.getExternalFilesDir(null);
        if(file != null)
        {
            FileDownloader filedownloader = FileDownloader.create(url, file.getAbsolutePath(), (new StringBuilder()).append(category).append(".zip").toString());
            filedownloader.setListener(new ManifestDownloadListener(detectormanager, category, version));
            filedownloader.start();
        }
    }

    /**
     * Returns false for an unknown name or when the category's files are missing or unusable. Both
     * callers use false to leave the stored version unset.
     */
    final boolean loadCategory(String s)
    {
        boolean flag = true;
        if(s.equalsIgnoreCase("script"))
            flag = loadScriptCategory();
        else
        if(s.equalsIgnoreCase("search"))
            flag = loadSearchCategory();
        else
        if(s.equalsIgnoreCase("main"))
            flag = loadMainCategory();
        else
        if(s.equalsIgnoreCase("bookmark"))
        {
            // bookmark and video each need only one file. bookmark keeps just the file's path,
            // while video reads the script text into memory.
            File file2 = new File(getCategoryDir("bookmark"), "index.html");
            if(file2.exists())
            {
                bookmarkPath = file2.getAbsolutePath();
            } else
            {
                flag = false;
            }
        } else
        if(s.equalsIgnoreCase("video"))
        {
            File file1 = new File(getCategoryDir("video"), "video.js");
            if(file1.exists())
            {
                videoScript = UrlUtils.readFile(file1.getAbsolutePath());
            } else
            {
                flag = false;
            }
        } else
        {
            flag = false;
        }
        return flag;
    }

    private boolean loadMainCategory()
    {
        mainEntries.clear();
        String json = UrlUtils.readFile((new StringBuilder()).append(getCategoryDir("main")).append("index.json").toString());
        boolean flag;
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            // Every entry is added to the list. The first entry with an empty url breaks to
            // label0, which clears the whole list and returns false, and reaching the end returns
            // true. Example: entries with urls a, "", c give an empty list and false.
            int i = 0;
            do
            {
label0:
                {
                    if(i < jsonarray.length())
                    {
                        MainEntry mainentry = new MainEntry(this);
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        mainentry.title = jsonobject.getString("title");
                        mainentry.url = jsonobject.getString("url");
                        // picture is stored as an absolute path in the main folder. For example,
                        // "a.png" becomes the main folder path followed by a.png.
                        mainentry.picture = (new StringBuilder()).append(getCategoryDir("main")).append(jsonobject.getString("picture")).toString();
                        mainEntries.add(mainentry);
                        if(TextUtils.isEmpty(mainentry.url))
                            break label0;
                        i++;
                        continue;
                    }
                    flag = true;
                    break;
                }
                mainEntries.clear();
                flag = false;
                break;
            } while(true);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    private boolean loadSearchCategory()
    {
        searchEntries.clear();
        String json = UrlUtils.readFile((new StringBuilder()).append(getCategoryDir("search")).append("index.json").toString());
        boolean flag;
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            // Same rule as the main category: an empty url in any entry empties the list and fails
            // the whole category.
            int i = 0;
            do
            {
label0:
                {
                    if(i < jsonarray.length())
                    {
                        SearchEntry searchentry = new SearchEntry(this);
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        searchentry.title = jsonobject.getString("title");
                        searchentry.url = jsonobject.getString("url");
                        searchentry.picture = (new StringBuilder()).append(getCategoryDir("search")).append(jsonobject.getString("picture")).toString();
                        searchEntries.add(searchentry);
                        if(TextUtils.isEmpty(searchentry.url))
                            break label0;
                        i++;
                        continue;
                    }
                    flag = true;
                    break;
                }
                searchEntries.clear();
                flag = false;
                break;
            } while(true);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    private boolean loadScriptCategory()
    {
        scripts.clear();
        String json = UrlUtils.readFile((new StringBuilder()).append(getCategoryDir("script")).append("index.json").toString());
        boolean flag;
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            // Entries whose script file reads as empty are skipped. flag follows the last entry
            // read, but the check after the loop makes the result true whenever at least one
            // script was kept. This includes a JSON error part way through, since scripts read
            // before it remain.
            flag = false;
            int i = 0;
            do
            {
                if(i >= jsonarray.length())
                    break;
                ScriptEntry scriptentry = new ScriptEntry(this);
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                scriptentry.regexp = jsonobject.getString("regexp");
                scriptentry.userAgent = jsonobject.getString("user_agent");
                // The index names a script file relative to the script folder, and the file's
                // text, not its path, is stored.
                scriptentry.script = UrlUtils.readFile((new StringBuilder()).append(getCategoryDir("script")).append(jsonobject.getString("script")).toString());
                if(!TextUtils.isEmpty(scriptentry.script))
                {
                    scripts.add(scriptentry);
                    flag = true;
                } else
                {
                    flag = false;
                }
                i++;
            } while(true);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            flag = false;
        }
        if(!scripts.isEmpty())
            flag = true;
        return flag;
    }

    public final void init(Context context, ScriptReadyListener listener)
    {
        this.context = context;
        this.listener = listener;
        // The lists are created here, so no loader or getter may run before init. A second init
        // replaces them, which detaches lists handed out earlier.
        scripts = new ArrayList();
        searchEntries = new ArrayList();
        mainEntries = new ArrayList();
        String as[] = categories;
        int i = as.length;
        for(int j = 0; j < i; j++)
        {
            String s = as[j];
            // A category that cannot be loaded locally loses its stored version so it is fetched again
            if(!loadCategory(s))
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString((new StringBuilder()).append("version_").append(s).toString(), "").commit();
        }

        // The manifest is fetched only after local loading, so the handler compares against
        // versions already cleared for categories that failed.
        ManifestFetcher.getInstance().fetchManifest(new ManifestHandler(this));
    }

    /**
     * Null until the bookmark category finds its index.html.
     */
    public final String getBookmarkPath()
    {
        return bookmarkPath;
    }

    /**
     * Returns the live field, which loadMainCategory clears and refills.
     */
    public final List getMainEntries()
    {
        return mainEntries;
    }

    public final List getScriptEntries()
    {
        return scripts;
    }

    public final String getScriptDirectory()
    {
        return getCategoryDir("script");
    }

    public final List getSearchEntries()
    {
        return searchEntries;
    }

    public final String getVideoScript()
    {
        return videoScript;
    }
}
