/*
 * A single callback with no arguments; it reports only the handoff, with no progress or result.
 */
package com.leo.core.callback;

/**
 * Told by DownloadManager once a download request has been handed to the service.
 */
public interface DownloadCallback {

	public void onAdded();
}
