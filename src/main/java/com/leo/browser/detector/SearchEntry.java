/*
 * One entry from search/index.json: title, url and absolute picture path. url is never empty in a
 * loaded list.
 */
package com.leo.browser.detector;

public final class SearchEntry
{

    public String picture;
    public String title;
    public String url;
    final DetectorManager manager;

    public SearchEntry(DetectorManager detectormanager)
    {
        manager = detectormanager;
    }
}
