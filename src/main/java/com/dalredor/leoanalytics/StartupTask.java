/*
 * Posted by StatCore.init with a 100 ms delay. If the config asks for it, it fires an init request
 * on a new thread, then sends the once-per-day start event.
 */
package com.dalredor.leoanalytics;

import com.dalredor.leoanalytics.model.InitRequest;
import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.engine.ConfigRequestTask;

final class StartupTask implements Runnable {

	@Override
	public final void run() {
		if (StatCore.config.isSendInit()) {
			new Thread(new ConfigRequestTask(new InitRequest())).start();
			StatConfig.logDebug(StatCore.logTag, "send empty message to init server and get configuration");
		}

		StatCore.sendDau();
	}
}
