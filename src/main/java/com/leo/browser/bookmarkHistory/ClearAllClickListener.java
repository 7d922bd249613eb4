/*
 * Opens the clear-history confirmation for HistoryFragment. The dialog is made once and kept on
 * the fragment, with ClearConfirmListener on its right button. Each later click only resets the
 * dialog's text and shows it again.
 */
package com.leo.browser.bookmarkHistory;

import android.view.View;

import com.cool1.coolbrowser.R;
import com.leo.browser.dialog.AlarmDialog;

final class ClearAllClickListener implements View.OnClickListener {
	ClearAllClickListener(final HistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	final HistoryFragment fragment;

	@Override
	public final void onClick(final View view) {
		if (fragment.clearDialog == null) {
			fragment.clearDialog = new AlarmDialog(fragment.getActivity());
			fragment.clearDialog.setRightListener(new ClearConfirmListener(
					this));
		}

		fragment.clearDialog.setContentText(fragment
				.getString(R.string.clear_history_hint));
		fragment.clearDialog.show();
	}
}
