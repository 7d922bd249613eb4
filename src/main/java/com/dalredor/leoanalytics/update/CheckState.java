/*
 * Handles messages while an update check is in flight. A further user check restarts the check
 * through startCheck, while a further automatic check is only logged. A check result either moves
 * the machine to backgroundUpdateState (message 2, new version) or back to defaultState. Message
 * 16 moves it to afterCheckState.
 */
package com.dalredor.leoanalytics.update;

import android.os.Message;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.update.statemachine.UpdateState;

final class CheckState extends UpdateState {
	
	private UpdateManager manager;
	
	CheckState(UpdateManager manager) {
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
		case 1:
			// An arg1 of 1 marks a user-triggered check; any other value, including the default 0,
			// counts as automatic.
			boolean isUserCheck = msg.arg1==1;
			if (isUserCheck) {
				UpdateManager.startCheck(manager, isUserCheck);
			} else {
				StatConfig.logDebug(UpdateManager.TAG, "dumplicated auto-check");
			}
			break;
		case 2:
			StatConfig.logDebug(UpdateManager.TAG, "receive MSG_CHECK_NEED_UPDATE");
			
			// if a new version is out, switch to background downloading state silently
			UpdateManager.onCheckNeedUpdate(manager);
			manager.transitionTo(manager.backgroundUpdateState);
			break;
		case 5:
			// tell user.
			if (manager.userChecking) {
				// Incoming 5, 6 and 7 are forwarded as 3, 7 and 5, and only during a user check,
				// so automatic checks produce no user message.
				UpdateManager.sendMessage(manager, 3);
			}
			
			// remove the manager from checking state
			manager.transitionTo(manager.defaultState);
			break;
		case 6:
			// tell user.
			if (manager.userChecking) {
				UpdateManager.sendMessage(manager, 7);
			}
			
			// remove the manager from checking state
			manager.transitionTo(manager.defaultState);
			break;
		case 7:
			// tell user.
			if (manager.userChecking) {
				UpdateManager.sendMessage(manager, 5);
			}
			
			// remove the manager from checking state
			manager.transitionTo(manager.defaultState);
			break;
		case 15:
			manager.transitionTo(manager.defaultState);
			break;
		case 16:
			manager.transitionTo(manager.afterCheckState);
			break;
		default:
			retval = false;
		}
		return retval;
	}

}
