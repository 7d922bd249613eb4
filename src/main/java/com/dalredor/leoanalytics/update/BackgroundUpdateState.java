/*
 * Entered after a check finds a new version. On entry it hides the update UI and drops progress
 * messages. Completion messages return the machine to defaultState, and message 12 also shows the
 * latest update info. A user check that arrives meanwhile is answered with message 7 and marked
 * handled here.
 */
package com.dalredor.leoanalytics.update;

import android.os.Message;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.update.statemachine.UpdateState;

final class BackgroundUpdateState extends UpdateState {
	
	private UpdateManager manager;
	
	BackgroundUpdateState(UpdateManager manager) {
		this.manager  = manager;
	}

	@Override
	public final void enter() {
		StatConfig.logDebug(UpdateManager.TAG, "enter " + getName());
		UpdateManager.setUpdateVisible(manager, false);
	}

	@Override
	public final boolean processMessage(Message msg) {
		StatConfig.logDebug(UpdateManager.TAG, "BackgroundUpdateState processing -> " + msg.what);
		boolean retval = true;
		switch (msg.what) {
		case 1:
			StatConfig.logError(UpdateManager.TAG, "user check when doing background download");
			UpdateManager.sendMessage(manager, 7);
			break;
		case 8:
			// ignored in background update
			break;
		case 12:
			//NOTE: the latestInfo must be up-to-date!!!
			manager.transitionTo(manager.defaultState);
			// Runs after the transition, so the info is shown with the machine already back in
			// defaultState.
			UpdateManager.showUpdateInfo(manager, manager.latestInfo);
			break;
		case 13:
			manager.transitionTo(manager.defaultState);
			break;
		default:
			retval = false;
		}
		
		return retval;
	}

}
