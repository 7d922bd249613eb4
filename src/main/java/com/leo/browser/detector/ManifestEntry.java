/*
 * One manifest item: a category name, its remote version and the URL of its zip.
 */
package com.leo.browser.detector;

public final class ManifestEntry
{

    String category;
    final ManifestFetcher manager;
    String url;
    String version;

    public ManifestEntry(ManifestFetcher manifestfetcher)
    {
        manager = manifestfetcher;
    }
}
