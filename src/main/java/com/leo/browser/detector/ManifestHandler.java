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
            String s = DetectorManager.TAG;
            String s1 = (new StringBuilder()).append(manifestentry.category).append(",").append(manifestentry.url).toString();
            String localVersion = PreferenceManager.getDefaultSharedPreferences(manager.context).getString((new StringBuilder()).append("version_").append(manifestentry.category).toString(), "");
            String s2 = DetectorManager.TAG;
            String s3 = (new StringBuilder()).append("OnGetManifest_remoteVersion:").append(manifestentry.version).toString();
            String s4 = DetectorManager.TAG;
            String s5 = (new StringBuilder()).append("OnGetManifest_localVersion:").append(localVersion).toString();
            if(!localVersion.equalsIgnoreCase(manifestentry.version))
                DetectorManager.downloadUpdate(manager, manifestentry.category, manifestentry.version, manifestentry.url);
        }
    }
}
