/*
 * Shows and removes the system notification for finished downloads, using the task id cast to int
 * as the notification id. The single instance keeps a CompletionInfo per task id for each
 * completion notification it shows, so clearAll can cancel them all. Its maps are created lazily
 * and null-checked before every use.
 */
package com.leo.browser.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cool1.coolbrowser.R;

import java.util.HashMap;
import java.util.Iterator;

public final class NotificationHelper {

	Context context;
	private static NotificationHelper sInstance;

	private HashMap pendingNotifications;

	private HashMap completedInfo;

	private HashMap progressRecords;

	private NotificationHelper(Context ctx) {
		context = ctx;
		pendingNotifications = null;
		completedInfo = null;
		progressRecords = null;
	}

	/**
	 * Synchronized so that concurrent first calls build one instance; the first caller's context
	 * is kept.
	 */
	public static synchronized NotificationHelper getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new NotificationHelper(ctx);
		}

		return sInstance;
	}

	/**
	 * Cancels by the int cast of id, the same value notify uses, so ids beyond the int range wrap.
	 */
	private void cancelNotification(long id) {
		if (pendingNotifications != null) {

			if (pendingNotifications.containsKey(id)) {
				pendingNotifications.remove(id);
			}
		}

		NotificationManager n = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		n.cancel((int) id);
	}

	/**
	 * Cancels the notification of each recorded completion, then empties the records.
	 */
	public final void clearAll() {
		long id = 0;

		if (completedInfo != null) {
			Iterator<Long> iterator = completedInfo.keySet().iterator();

			while (iterator.hasNext()) {

				id = iterator.next();

				NotificationManager n = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				n.cancel((int) id);
			}

			completedInfo.clear();
		}

		if (progressRecords != null) {
			progressRecords.clear();
		}
	}

	public final void removeTask(long id) {
		cancelNotification(id);

		if (completedInfo != null) {
			if (completedInfo.containsKey(id)) {
				completedInfo.remove(id);
			}
		}

		if (progressRecords != null) {
			if (progressRecords.containsKey(id)) {
				progressRecords.remove(id);
			}
		}
	}

	/**
	 * Replaces any notification for id with one that opens DownloadActivity when tapped. NEW_TASK
	 * is required because context may not be an activity. The CompletionInfo is stored first and
	 * then read back, and the notification is built from the stored intent.
	 */
	public final void showCompleteNotification(long id, int size,
			String fileName) {


		cancelNotification(id);

		if (completedInfo == null) {
			completedInfo = new HashMap();
		}

		Intent intent = new Intent(context, DownloadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (completedInfo != null) {
			CompletionInfo ci = new CompletionInfo();

			ci.fileName = fileName;

			ci.intent = intent;

			completedInfo.put(id, ci);
		}


		if (completedInfo != null) {
			CompletionInfo ci = (CompletionInfo) completedInfo.get(id);

			if (ci == null) {
				return;
			}

			// The ticker text is the file name followed by the completion string, formatted with
			// an empty argument.
			String hint = ci.fileName
					+ context.getResources().getString(
							R.string.vod_download_complete, "");

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.download_complete_notification);

			views.setTextViewText(R.id.tv_title, fileName);
			views.setTextViewText(R.id.tv_hint, context
					.getString(R.string.vod_download_complete));

			Notification n = new Notification(R.drawable.ic_launcher, hint,
					System.currentTimeMillis());

			// AUTO_CANCEL removes the notification when it is tapped.
			n.flags = Notification.FLAG_AUTO_CANCEL;

			PendingIntent pendingIntent = null;
			if (ci.intent != null) {
				pendingIntent = PendingIntent.getActivity(context, 0,
						ci.intent, 0);
			}

			n.contentView = views;
			n.contentIntent = pendingIntent;

			NotificationManager noman = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			noman.notify((int) id, n);
		}

	}


}
