/*
 * Callbacks that FileDownloader fires on its listener, each passing the downloader itself so one
 * listener can serve many tasks.
 */
package com.leo.browser.download;

/**
 * Callbacks from FileDownloader. onStateChanged fires on every progress tick, not only when the
 * state changes.
 */
public interface FileDownloadListener {

	public void onFinished(FileDownloader task);

	public void onStateChanged(FileDownloader task);

	public void onProgress(FileDownloader task);
}
