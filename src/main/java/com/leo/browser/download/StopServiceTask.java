/*
 * Runs every second on the service handler: it updates and dispatches tasks, then stops the
 * service and ends the loop once the task list is empty.
 */
package com.leo.browser.download;

import android.content.Intent;

final class StopServiceTask implements Runnable {
	final DownloadService service;

	StopServiceTask(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		this.service.updateTask(null);
		this.service.dispatchTasks();
		if (this.service.tasks.isEmpty()) {
			this.service.stopService(new Intent(this.service,
					DownloadService.class));
			return;
		}
		this.service.handler.postDelayed(this, 1000);
	}
}
