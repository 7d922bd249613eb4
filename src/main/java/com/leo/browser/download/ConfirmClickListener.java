/*
 * OK-button handler of the download hint dialog. It carries the arguments of addTask, so the task
 * starts only after the user confirms.
 */
package com.leo.browser.download;

import android.content.Context;
import android.content.DialogInterface;

import com.leo.core.callback.DownloadCallback;
import com.leo.browser.dialog.CheckBoxMessageDialog;
import com.leo.browser.setting.AppPrefs;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final String url;
	final String filepath;
	final String referer;

	final DownloadCallback callback;

	final DownloadManager downloadManager;

	ConfirmClickListener(DownloadManager downloadManager, Context context,
			String url, String filepath, String referer,
			DownloadCallback callback) {
		this.downloadManager = downloadManager;

		this.context = context;
		this.url = url;
		this.filepath = filepath;
		this.referer = referer;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		// The dialog is dismissed first. The cast below relies on the dialog being the
		// CheckBoxMessageDialog that addTask builds.
		dialogInterface.dismiss();

		CheckBoxMessageDialog dialog = (CheckBoxMessageDialog) dialogInterface;

		// A checked box updates the hint preference that addTask reads through isDownloadHint.
		if (dialog.isCheckBoxChecked()) {
			AppPrefs.getInstance();
			AppPrefs.disableDownloadHint(false);
		}

		downloadManager.startTask(context, url, filepath, referer, callback);
	}

}
