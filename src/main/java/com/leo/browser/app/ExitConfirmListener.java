/*
 * Handles the exit button of the quit dialog: it dismisses the dialog, clears all browsing history
 * when the dialog's checkbox is ticked, then finishes the activity.
 */
package com.leo.browser.app;

import android.content.DialogInterface;

import com.leo.browser.bookmarkHistory.HistoryStore;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final LeoBrowserActivity activity;
	
	ExitConfirmListener(LeoBrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.quitDialog.dismiss();
		if(activity.quitDialog.isCheckBoxChecked()) {
			HistoryStore.getInstance().clearHistory();
		}
		activity.finish();
	}
}
