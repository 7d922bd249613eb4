/*
 * Told which category was reloaded after a successful update download.
 */
package com.leo.browser.detector;

public interface ScriptReadyListener
{

    public abstract void onScriptReady(DetectorManager detectormanager, String s);
}
