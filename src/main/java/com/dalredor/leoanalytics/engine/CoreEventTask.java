/*
 * Lets CoreEvent.send, which blocks on the network, run off the calling thread. Its boolean result
 * is dropped, so a failed core event is not retried.
 */
package com.dalredor.leoanalytics.engine;

import com.dalredor.leoanalytics.model.CoreEvent;

// 在新线程中发送核心事件
public final class CoreEventTask implements Runnable {

	private CoreEvent event;

	public CoreEventTask(CoreEvent event) {
		this.event = event;
	}

	@Override
	public final void run() {
		event.send();
	}
}
