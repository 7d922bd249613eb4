/*
 * Compares each manifest entry with the version stored under version_ plus its category, ignoring
 * case, and downloads every category whose version differs. A missing or cleared version reads as
 * the empty string, so that category is downloaded whenever the manifest gives it any non-empty
 * version.
 */
package com.leo.browser.detector;

import android.preference.PreferenceManager;

import java.util.List;

final class ManifestHandler
    implements ManifestListener
{

    final DetectorManager manager;

    ManifestHandler(DetectorManager detectormanager)
    {
        manager = detectormanager;
    }

    @Override
    public final void onManifestLoaded(List list)
    {
        for(ManifestEntry manifestentry : (List<ManifestEntry>)list)
        {
            String localVersion = PreferenceManager.getDefaultSharedPreferences(manager.context).getString((new StringBuilder()).append("version_").append(manifestentry.category).toString(), "");
            if(!localVersion.equalsIgnoreCase(manifestentry.version))
                DetectorManager.downloadUpdate(manager, manifestentry.category, manifestentry.version, manifestentry.url);
        }
    }
}
