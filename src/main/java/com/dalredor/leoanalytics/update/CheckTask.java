/*
 * Runs one update check on a new thread. Background mode only refreshes the stored and in-memory
 * UpdateInfo. Otherwise the task checks whether a check is needed and whether there is a network,
 * asks the server, records the result in storage and answers the state machine with a message id
 * from UpdateManager's list.
 */
package com.dalredor.leoanalytics.update;

import android.net.NetworkInfo;

import com.dalredor.leoanalytics.common.UpdateInfo;
import com.dalredor.leoanalytics.model.StatConfig;

// 检查线程：向服务器查询新版本，把结果发给状态机
final class CheckTask implements Runnable {

	private UpdateManager manager;
	private boolean isUserCheck;
	private boolean inBackground;

	CheckTask(UpdateManager manager, boolean isUserCheck, boolean inBackground) {
		this.manager = manager;
		this.isUserCheck = isUserCheck;
		this.inBackground = inBackground;
	}

	@Override
	public final void run() {
		if (inBackground) {
			// only keeps latestInfo up to date during a background update
			try {
				UpdateInfo info = UpdateManager.requestUpdateInfo(manager);
				if (info != null) {
					manager.storage.saveUpdateInfo(info);
					manager.latestInfo = info;
				}
			} catch (Exception e) {
				StatConfig.logError(UpdateManager.TAG, "exception in background check");
			}
			return;
		}
		// Automatic checks skip the server when storage says no check is needed; user checks
		// always go on.
		if (!isUserCheck && !manager.storage.isCheckNeeded()) {
			manager.sendStateMessage(15, 0, 0);
			return;
		}
		// Having no connectivity service and having no active network both count as offline.
		NetworkInfo network = manager.connectivityManager == null ? null : manager.connectivityManager.getActiveNetworkInfo();
		if (network == null) {
			if (!isUserCheck) {
				// NetworkReceiver runs it once the network is back
				manager.autoCheckPending = true;
			}
			manager.sendStateMessage(7, 0, 0);
			return;
		}
		try {
			UpdateInfo info = UpdateManager.requestUpdateInfo(manager);
			// Marked before the answer is looked at, so both "no update" and "update found" count
			// as today's check; a request that throws skips this.
			manager.storage.markCheckedToday();
			if (info == null) {
				// Stored result codes: -1 no newer version, 1 found, 0 failed.
				manager.storage.saveCheckResult(-1);
				manager.sendStateMessage(5, 0, 0);
				return;
			}
			manager.storage.saveCheckResult(1);
			manager.storage.saveUpdateInfo(info);
			manager.latestInfo = info;
			// The cases apply in this order: a suppressed reminder comes first, then an automatic
			// check of a non-market release, which downloads silently; user checks and market
			// releases are shown.
			if (!isUserCheck && !manager.storage.canRemind()) {
				manager.sendStateMessage(6, 0, 0);
			} else if (!isUserCheck && info.getType() != UpdateManager.TYPE_MARKET) {
				// 自动检查：静默下载，完成后再提示
				manager.sendStateMessage(2, 0, 0);
			} else {
				// Posts UI message 1 with the info, then 16 tells the state machine the user has
				// been shown it.
				UpdateManager.showUpdateInfo(manager, info);
				manager.sendStateMessage(16, 0, 0);
			}
		} catch (Exception e) {
			// Any exception counts as a failed check (7), including the IOException for no answer
			// and JSON errors.
			StatConfig.logError(UpdateManager.TAG, "exception in update check: " + e);
			manager.storage.saveCheckResult(0);
			manager.sendStateMessage(7, 0, 0);
		}
	}
}
