/*
 * Runs when the clear-history dialog is confirmed. It reports the action, clears stored history
 * and the fragment's selection, reloads the list through LoadHistoryTask, and closes the dialog.
 */
package com.leo.browser.bookmarkHistory;

import android.content.DialogInterface;

import com.leo.browser.sdk.StatsReporter;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
	ClearConfirmListener(final ClearAllClickListener owner) {
		super();
		this.owner = owner;
	}

	final ClearAllClickListener owner;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		StatsReporter.report(owner.fragment.getActivity(), 1, "bh_press", "clean");

		HistoryStore.getInstance();
		HistoryStore.clearHistory();
		owner.fragment.selectedItems.clear();
		new LoadHistoryTask(owner.fragment, owner.fragment.getActivity())
				.execute(new Void[0]);
		dialog.dismiss();
	}
}
