/*
 * Turns a WebView download request into a DownloadManager task: it guesses a file name from the
 * URL, content disposition and MIME type, sanitizes it, joins it to the download directory, then
 * steps back when the view is on home and has history.
 */
package com.leo.browser.explorer;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.leo.browser.download.DownloadManager;
import com.leo.browser.util.UrlUtils;

final class DownloadStartListener implements DownloadListener {
	final LeoWebview webview;

	DownloadStartListener(final LeoWebview webview) {
		this.webview = webview;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		String fileName = URLUtil.guessFileName(url, contentDisposition,
				mimetype);
		fileName = UrlUtils.sanitizeFileName(fileName);
		String path = UrlUtils.getDownloadDir();
		// Plain concatenation, so the directory string must already end with a path separator.
		String savePath = path + fileName;
		DownloadManager.getInstance(webview.getContext()).addTask(
				webview.getContext(), url, savePath, "", null);
		if (webview.canGoBack() && webview.mIsOnHome) {
			webview.goBack();
		}
	}
}
