/*
 * Waiting state entered from DownloadingState on message 13. Message 10 returns to
 * downloadingState, 9 goes to defaultState, and anything else is reported unhandled.
 */
package com.dalredor.leoanalytics.update;

import android.os.Message;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.update.statemachine.UpdateState;

final class PendingState extends UpdateState {
	
	private UpdateManager manager;
	
	PendingState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void enter() {
		StatConfig.logDebug(UpdateManager.TAG, "enter " + getName());
	}

	@Override
	public final boolean processMessage(Message msg) {
		boolean retval = true;
		switch (msg.what) {
		case 9:
			manager.transitionTo(manager.defaultState);
			break;
		case 10:
			manager.transitionTo(manager.downloadingState);
			break;
		default:
			retval = false;
		}
		return retval;
	}

}
