/*
 * One site rule from script/index.json: a URL regexp, the user agent to load with, and the script
 * text.
 */
package com.leo.browser.detector;

public final class ScriptEntry
{

    String regexp;
    final DetectorManager manager;
    String script;
    String userAgent;

    public ScriptEntry(DetectorManager detectormanager)
    {
        manager = detectormanager;
    }
}
