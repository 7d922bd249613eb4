/*
 * Compares DownloadService.getNetworkType with the service's stored networkType on each
 * connectivity broadcast, so repeated broadcasts for the same network do nothing.
 */
package com.leo.browser.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Watches the network type for DownloadService. A switch to mobile data pauses the downloading
 * and pending tasks; the next switch to another network starts them again in one
 * START_CELL_TASKS batch, which sets batchStart so they are started only once.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	final DownloadService service;

	/** Ids of the tasks paused by the last switch to mobile data. */
	private long[] pausedIds = new long[0];

	NetworkChangeReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int type = DownloadService.getNetworkType(context);
		if (type == this.service.networkType) {
			return;
		}
		this.service.networkType = type;

		if (type == ConnectivityManager.TYPE_MOBILE) {
			ArrayList ids = this.service.getActiveTaskIds();
			// When nothing is active, pausedIds keeps the ids from the earlier switch.
			if (!ids.isEmpty()) {
				pausedIds = new long[ids.size()];
				for (int i = 0; i < pausedIds.length; i++) {
					pausedIds[i] = ((Long) ids.get(i)).longValue();
				}
				// batchStart is cleared so that the next switch away from mobile may send the
				// resume batch.
				this.service.batchStart = false;
				this.service.stopAllTasks();
			}
		} else if (type != -1 && !this.service.batchStart && pausedIds.length > 0) {
			// The ids travel as a long array under the _id extra.
			this.service.startService(new Intent(this.service, DownloadService.class)
					.setAction("com.leobrowser.download.START_CELL_TASKS")
					.putExtra("_id", pausedIds));
		}
	}
}
