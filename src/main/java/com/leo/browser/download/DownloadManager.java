/*
 * Front end for download tasks. Callers reach it through one shared instance. It reads the
 * DownloadTaskProvider task table directly for counts and duplicate checks. Every change (create,
 * start, stop, delete) goes to DownloadService as an action Intent carrying the url or the _id.
 * addTask may first show a confirmation dialog, whose OK button calls back into startTask through
 * ConfirmClickListener. The service is started as soon as the instance is built, so it is running
 * before any task intent is sent.
 */
package com.leo.browser.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.core.callback.DownloadCallback;
import com.leo.browser.dialog.CheckBoxMessageDialog;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.UrlUtils;

import java.io.File;


public final class DownloadManager {

	private Context mContext;
	private QueryHandler mQueryHandler;
	private static DownloadManager sInstance;
	
	/**
	 * Cached total of task rows. 0 means not yet known, so getTaskCount queries again.
	 */
	private int mTaskCount = 0;

	private DownloadManager(Context context) {
		mContext = context;
		mQueryHandler = new QueryHandler(mContext.getContentResolver());

		mContext.startService(new Intent(mContext, DownloadService.class));
	}

	/**
	 * Creates the instance lazily with the application context, so holding it does not keep an
	 * activity alive.
	 */
	public static DownloadManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * A task is created only if filepath does not name a directory and no row has the same url
	 * (url is UNIQUE in the table). A duplicate url shows an "exists" toast. A directory path or a
	 * null cursor does nothing. The downloading toast and onAdded follow only a sent CREATE_TASK
	 * intent.
	 */
	final void startTask(Context context, String url, String filepath,
			String referer, DownloadCallback callback) {
		boolean added = false;

		File path = new File(filepath);
		Cursor c = null;

		c = mContext.getContentResolver().query(
				DownloadTaskProvider.CONTENT_URI, new String[] { "_id" },
				"url=?", new String[] { url }, null);

		if (!path.isDirectory() && c != null && c.getCount() == 0) {
			added = true;
			mContext.startService(new Intent(mContext, DownloadService.class)
					.setAction("com.leobrowser.download.CREATE_TASK")
					.putExtra("url", url)
					.putExtra("_path", filepath)
					.putExtra("referer", referer));
		} else if (c != null && c.getCount() > 0) {
			Toast.makeText(mContext, R.string.download_task_exit,
					Toast.LENGTH_SHORT).show();
			added = false;
		} else {
			added = false;
		}

		if (c != null) {
			c.close();
		}

		if (added) {
			Toast.makeText(context,
					context.getString(R.string.download_hint_downloading),
					Toast.LENGTH_LONG).show();
			if (null != callback) {
				callback.onAdded();
			}
		}

	}

	public final void stopService() {
		mContext.stopService(new Intent(mContext, DownloadService.class));
	}

	public final void setTaskCount(int count) {
		mTaskCount = count;
	}

	/**
	 * Runs asynchronously through QueryHandler over all task rows and columns, sorted by orderBy.
	 * callback travels as the cookie and receives the cursor.
	 */
	public final void queryTasks(int token, String[] projection,
			String selection, String[] selectionArgs, String orderBy,
			CursorCallback callback) {

		mQueryHandler.startQuery(0, callback,
				DownloadTaskProvider.CONTENT_URI, null, null, null, orderBy);

	}

	public final void resumeTask(long id) {
		mContext.startService(new Intent(mContext, DownloadService.class)
				.setAction("com.leobrowser.download.START_TASK")
				.putExtra("_id", id));
	}

	/**
	 * The hint dialog appears only when the network is connected and the hint preference is on;
	 * otherwise the task starts at once. After showing the dialog the method returns, and the task
	 * starts only if the user presses OK.
	 */
	public final void addTask(Context context, String url, String filepath,
			String referer, DownloadCallback callback) {
		if (UrlUtils.isNetworkConnected(context)) {
			AppPrefs.getInstance();
			if (AppPrefs.isDownloadHint()) {
				CheckBoxMessageDialog dialog = new CheckBoxMessageDialog(context);
				dialog.setDialogTitle(context.getString(R.string.tips));
				dialog.setRightText(context.getString(android.R.string.ok));
				dialog.setCheckBoxText(context.getString(R.string.dont_hint));
				dialog.setContentText(context.getString(R.string.download_hint));

				DialogInterface.OnClickListener listener = new ConfirmClickListener(
						this, context, url, filepath, referer, callback);

				dialog.setRightListener(listener);

				dialog.show();
				return;
			}
		}

		startTask(context, url, filepath, referer, callback);

	}

	/**
	 * Returns the cached count when it is nonzero; otherwise it counts all rows and caches the
	 * result. An empty table is therefore queried on every call.
	 */
	public final int getTaskCount() {
		if (mTaskCount != 0) {
			return mTaskCount;
		} else {
			Cursor cursor = mContext.getContentResolver().query(
					DownloadTaskProvider.CONTENT_URI, new String[] { "_id" },
					null, null, null);
			if (cursor != null) {
				mTaskCount = cursor.getCount();
				cursor.close();
			}

			return mTaskCount;
		}
	}

	public final void stopTask(long id) {
		mContext.startService(new Intent(mContext, DownloadService.class)
				.setAction("com.leobrowser.download.STOP_TASK").putExtra(
						"_id", id));
	}

	/**
	 * Counts rows whose state code is not 4, the code DownloadTask sets on completion. A null
	 * cursor gives 0.
	 */
	public final int getActiveTaskCount() {
		int count = 0;
		Cursor c = mContext.getContentResolver().query(
				DownloadTaskProvider.CONTENT_URI, new String[] { "_id" },
				"state<>4", null, null);

		if (c != null) {
			count = c.getCount();
			c.close();
		} else {
			count = 0;
		}
		return count;
	}

	public final void deleteTask(long id) {
		mContext.startService(new Intent(mContext, DownloadService.class)
				.setAction("com.leobrowser.download.DELETE_TASK").putExtra(
						"_id", id));
	}
}
