/*
 * Lifecycle state of a FileDownloader, set by start, pause, cancel and ProgressTicker.
 */
package com.leo.browser.download;

public enum DownloadState {
    NONE,
    STOPPED,
    DOWNLOADING,
    COMPLETED,
    ERROR;

}
