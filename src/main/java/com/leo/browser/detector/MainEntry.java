/*
 * One entry from main/index.json: title, url and absolute picture path. url is never empty in a
 * loaded list.
 */
package com.leo.browser.detector;

public final class MainEntry
{

    public String title;
    public String url;
    public String picture;
    final DetectorManager manager;

    public MainEntry(DetectorManager detectormanager)
    {
        manager = detectormanager;
    }
}
