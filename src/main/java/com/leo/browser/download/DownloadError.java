/*
 * Error kinds a download task reports; DownloadTask sets NOT_ENOUGH_SPACE.
 */
package com.leo.browser.download;

public enum DownloadError {
	NO_ERROR,

	FAIL,

	NOT_ENOUGH_SPACE;
}
