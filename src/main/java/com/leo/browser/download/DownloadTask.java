/*
 * Wraps one FileDownloader and keeps the numeric state code stored in the task table. It listens
 * to the downloader's ticks. On each tick it maps a changed DownloadState to a code, then checks
 * the remaining bytes against the free space read in start. The failure flag and the file size are
 * read-and-clear values, taken through takeFailed and takeFileSize.
 */
package com.leo.browser.download;

import com.leo.browser.util.UrlUtils;

public final class DownloadTask implements FileDownloadListener {

	private FileDownloader downloader = null;
	/**
	 * Codes as set here: 0 running, 1 paused or cancelled, 2 suspended (also the table default), 3
	 * error, 4 completed.
	 */
	private int stateCode = 2;

	private long taskId = -1;

	public boolean completionReported = false;

	long freeSpace = 0;

	private DownloadError error = DownloadError.NO_ERROR;
	private boolean failed = false;

	private long fileSize = 0;

	/**
	 * Set whenever the state code or the downloader state changes; nothing in this class clears
	 * it.
	 */
	boolean dirty = false;
	private DownloadState state = DownloadState.NONE;

	public DownloadTask(long id, String url, String path) {
		taskId = id;
		downloader = new FileDownloader(UrlUtils.normalize(url), path);
		downloader.setListener(this);
	}

	public final DownloadError getError() {
		return error;
	}

	public final void setStateCode(int stateCode) {

		this.stateCode = stateCode;

		dirty = true;
	}

	public final void setError(DownloadError error) {
		this.error = error;
	}

	public final void setUserAgent(String userAgent) {
		downloader.setUserAgent(userAgent);
	}

	public final void setReferer(String referer) {
		downloader.setReferer(referer);
	}

	public final String getReferer() {
		return downloader.getReferer();
	}

	public final String getUrl() {
		return downloader.getUrl();
	}

	public final String getPath() {
		return downloader.getPath();
	}


	public final long getSpeed() {
		return downloader.getSpeed();
	}

	public final long getDownloaded() {
		return downloader.getDownloaded();
	}

	public final long getFileSize() {
		return downloader.getFileSize();
	}

	public final long getElapsed() {
		return downloader.getElapsed();
	}

	public final long getTaskId() {
		return taskId;
	}

	@Override
	public void onFinished(FileDownloader downloader) {
	}

	public final void start() {
		freeSpace = UrlUtils.getStorageInfo().start;

		setStateCode(0);
		downloader.start();
	}

	public final boolean takeFailed() {
		boolean wasFailed = failed;
		failed = false;
		return wasFailed;
	}

	public final void pause() {
		setStateCode(1);
		downloader.pause();
	}

	public final void cancel() {
		setStateCode(1);
		downloader.cancel();
	}

	public final void suspend() {
		setStateCode(2);
		downloader.pause();
	}

	public final int getStateCode() {
		return stateCode;
	}

	/**
	 * Returns the size last recorded by onProgress and clears it. A 0 result means no progress
	 * callback arrived since the last take, or the size was still 0.
	 */
	public final long takeFileSize() {
		long fs = fileSize;
		if (fileSize != 0) {
			fileSize = 0;
		}

		return fs;
	}

	@Override
	public void onStateChanged(FileDownloader downloader) {
		if (!state.equals(downloader.getState())) {
			dirty = true;
			state = downloader.getState();

			if (state.equals(DownloadState.COMPLETED)) {
				setStateCode(4);
			} else if (state.equals(DownloadState.ERROR)) {
				setStateCode(3);
				failed = true;
			}
		}

		// Example: file 500 MB, 100 MB downloaded, 300 MB free at start. The 400 MB still needed
		// exceeds 300, so the task stops with NOT_ENOUGH_SPACE. This check runs on every tick, not
		// only when the state changes.
		if (downloader.getFileSize() - downloader.getDownloaded() > freeSpace) {
			setStateCode(3);
			error = DownloadError.NOT_ENOUGH_SPACE;
			downloader.pause();
		}
	}

	@Override
	public void onProgress(FileDownloader downloader) {
		fileSize = downloader.getFileSize();
	}
}
