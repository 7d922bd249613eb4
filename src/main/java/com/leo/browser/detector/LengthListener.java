/*
 * Receives a content length in bytes from ContentLengthTask, on the UI thread.
 */
package com.leo.browser.detector;

public interface LengthListener
{

    public abstract void onLengthReceived(long l);
}
