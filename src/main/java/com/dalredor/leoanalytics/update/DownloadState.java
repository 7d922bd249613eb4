/*
 * The phases of a download, from not yet started to cancelled or failed.
 */
package com.dalredor.leoanalytics.update;

// 下载状态
public enum DownloadState {
	STATE_INIT,
	STATE_DOWNLOADING,
	STATE_CANCEL,
	STATE_ERROR
}
