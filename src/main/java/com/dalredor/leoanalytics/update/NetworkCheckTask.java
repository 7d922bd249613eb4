/*
 * Runs for NetworkReceiver once the network is back. It clears the pending flag first, so a later
 * offline result can set it again, and then starts an automatic check.
 */
package com.dalredor.leoanalytics.update;

// 网络恢复后执行挂起的自动检查
final class NetworkCheckTask implements Runnable {

	private NetworkReceiver receiver;

	NetworkCheckTask(NetworkReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.manager.autoCheckPending = false;
		// false makes this an automatic check, which again respects isCheckNeeded.
		receiver.manager.checkUpdate(false);
	}
}
