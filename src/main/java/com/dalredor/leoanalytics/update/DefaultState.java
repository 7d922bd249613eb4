/*
 * Idle state that reports every message as handled. It logs each one and calls the listener's
 * onBusy when a check request arrives while manager.userChecking is set.
 */
package com.dalredor.leoanalytics.update;

import android.os.Message;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.update.statemachine.UpdateState;

final class DefaultState extends UpdateState {
	
	private UpdateManager manager;
	
	DefaultState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final boolean processMessage(Message msg) {
		StatConfig.logDebug(UpdateManager.TAG, "DefaultState unhandled message["+msg.what+"]");
		boolean retval = true;
		switch (msg.what) {
		case 1:
			if (manager.userChecking) {
				// tell the user the there is already a user check task running
				manager.listener.onBusy();
			}
			break;
		default:
			retval = true;
		}
		
		return  retval;
	}

}
