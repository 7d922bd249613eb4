/*
 * Runnable that performs one update check for the given UpdateManager, so the check can be posted
 * or scheduled as a task. It picks the check path from the manager's mode and the background-check
 * time kept in manager.storage.
 */
package com.dalredor.leoanalytics.update;

final class AutoCheckTask implements Runnable {
	
	private UpdateManager manager;
	
	AutoCheckTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// in background updating and beyond the 4-hour threshold (14400000 ms): check in background,
		// otherwise run a normal auto check
		if (manager.isBackgroundUpdating()
				&& System.currentTimeMillis()-manager.storage.getBackgroundCheckTime() > 14400000L) {
			// A stored time of 0, meaning nothing saved yet, always exceeds the threshold, so the
			// first background check runs at once.
			UpdateManager.checkInBackground(manager);
		} else {
			manager.checkUpdate(false);
		}
	}

}
