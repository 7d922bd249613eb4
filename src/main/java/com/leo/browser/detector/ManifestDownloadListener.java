/*
 * Completes the update of one category after FileDownloader fetches its zip. onFinished deletes
 * the old category folder and unzips the new one. On COMPLETED, onStateChanged deletes the zip and
 * reloads the category from disk, so onFinished must run first. The listener is told and the new
 * version is stored under version_ plus the category name only if that reload succeeds, so a
 * failed update is fetched again on the next manifest check.
 */
package com.leo.browser.detector;

import android.preference.PreferenceManager;

import com.leo.browser.download.FileDownloadListener;
import com.leo.browser.download.DownloadState;
import com.leo.browser.download.FileDownloader;
import com.leo.browser.util.UrlUtils;
import com.leo.browser.util.ZipExtractor;

import java.io.File;
import java.io.IOException;

final class ManifestDownloadListener
    implements FileDownloadListener
{

    final DetectorManager manager;
    final String category;
    final String version;

    ManifestDownloadListener(DetectorManager detectormanager, String s, String s1)
    {
        manager = detectormanager;
        category = s;
        version = s1;
    }

    @Override
    public final void onFinished(FileDownloader fileDownloader)
    {
        try
        {
            // The old folder is removed first, so files left out of the new zip do not remain.
            UrlUtils.deleteFile(new File(manager.context.getExternalFilesDir(null), category));
            ZipExtractor.unzip(new File(fileDownloader.getPath()), manager.getCategoryDir(category));
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    @Override
    public final void onProgress(FileDownloader filedownloader)
    {
    }

    @Override
    public final void onStateChanged(FileDownloader filedownloader)
    {
        if(filedownloader.getState().equals(DownloadState.COMPLETED))
        {
            (new File(filedownloader.getPath())).delete();
            if(manager.loadCategory(category))
            {
                if(manager.listener != null)
                    manager.listener.onScriptReady(manager, category);
                PreferenceManager.getDefaultSharedPreferences(manager.context).edit().putString((new StringBuilder()).append("version_").append(category).toString(), version).commit();
            }
        }
    }
}
