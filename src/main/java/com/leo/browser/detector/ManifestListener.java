/*
 * Receives the fetched manifest. ManifestHandler casts each element of the list to ManifestEntry.
 */
package com.leo.browser.detector;

import java.util.List;

public interface ManifestListener
{

    public abstract void onManifestLoaded(List list);
}
