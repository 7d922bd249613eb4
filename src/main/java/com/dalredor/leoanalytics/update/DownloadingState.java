/*
 * Active-download state. Entering it shows the update UI, progress messages update it and message
 * 9 cancels the download. Success (12) marks the install ready and returns to defaultState, 13
 * parks the machine in pendingState, and 11 or 14 return to defaultState. Messages 12 and 13 each
 * send an analytics event with the release type.
 */
package com.dalredor.leoanalytics.update;

import android.os.Message;

import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.update.statemachine.UpdateState;

final class DownloadingState extends UpdateState {
	
	private UpdateManager manager;
	
	DownloadingState(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public final void enter() {
		StatConfig.logDebug(UpdateManager.TAG, "enter " + getName());
		UpdateManager.setUpdateVisible(manager, true);
	}

	@Override
	public final boolean processMessage(Message msg) {
		boolean retval = true;
		switch (msg.what) {
		case 8:
			UpdateManager.updateDownloadProgress(manager, msg.arg1, msg.arg2);
			break;
		case 9:
			UpdateManager.cancelDownload(manager);
			break;
		case 11:
			manager.transitionTo(manager.defaultState);
			break;
		case 12:
			UpdateManager.updateDownloadProgress(manager, msg.arg1, msg.arg2);
			// The final progress values from arg1 and arg2 are applied before onInstallReady runs.
			UpdateManager.onInstallReady(manager);
			manager.transitionTo(manager.defaultState);
			
			// send to analytics
			UpdateManager.sendUpdateEvent(manager, 9, manager.getReleaseType());
			break;
		case 13:
			// send to analytics
			UpdateManager.sendUpdateEvent(manager, 8, manager.getReleaseType());
			
			manager.transitionTo(manager.pendingState);
			break;
		case 14:
			if (manager.listener!=null) {
				StatConfig.logDebug(UpdateManager.TAG, "market will take care of this update, dismiss UI");
				// to dismiss the UI
				manager.listener.onProgress(manager.getSize(), manager.getSize());
				manager.listener.onUpdateChannel(0);
			}
			manager.transitionTo(manager.defaultState);
			break;
		default:
			retval = false;
		}
		return retval;
	}

}
