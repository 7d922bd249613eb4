/*
 * Has no state of its own; each run asks StatCore to flush the collected events.
 */
package com.dalredor.leoanalytics.engine;

import com.dalredor.leoanalytics.StatCore;

import java.util.TimerTask;

// 定时上报：每次发送已收集的事件
public final class ReportTimerTask extends TimerTask {

	@Override
	public final void run() {
		StatCore.flushEvents();
	}
}
