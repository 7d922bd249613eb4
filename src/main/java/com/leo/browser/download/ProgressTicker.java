/*
 * Per-second watchdog for one FileDownloader, run on its Handler. Each run reposts itself, counts
 * a second, and decides among completion, retry and error before notifying the listener.
 */
package com.leo.browser.download;

final class ProgressTicker implements Runnable {

	final FileDownloader task;

	ProgressTicker(FileDownloader task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Reposted first. abortTransfer removes this pending post and start adds a new one, so
		// after a retry one ticker remains, and after a final state none.
		task.handler.postDelayed(this, 1000);
		++task.elapsed;

		if (task.thread.isAlive()) {
			if (task.lastBytes > 0) {
				task.speedSamples.add(Long.valueOf(task.lastBytes));
			}

			// Past 30 samples the oldest is dropped. Equal newest and oldest samples mean the
			// count did not grow across the window, which counts as a stall.
			if (task.speedSamples.size() > 30) {
				task.speedSamples.remove(0);
				Long head = (Long) task.speedSamples.get(task.speedSamples
						.size() - 1);
				Long tail = (Long) task.speedSamples.get(0);
				if (head.equals(tail)) {
					if (task.retries < 10) {
						++task.retries;
						task.abortTransfer();
						task.start();
					} else {
						task.abortTransfer();
						task.state = DownloadState.ERROR;
						task.retries = 0;
					}
				}
			}
		} else {
			if (task.downloaded > 0 && task.downloaded == task.fileSize) {
				task.abortTransfer();
				task.state = DownloadState.COMPLETED;
				task.retries = 0;
			} else if (task.retries < 10) {
				++task.retries;
				task.abortTransfer();
				task.start();
			} else {
				task.abortTransfer();
				task.state = DownloadState.ERROR;
				task.retries = 0;
			}
		}

		if (task.listener != null) {
			task.listener.onStateChanged(task);
		}
	}
}
