/*
 * Flips the activity's editMode flag when the dialog button is pressed, then closes the dialog. It
 * changes no page or view itself.
 */
package com.leo.browser.bookmarkHistory;

import android.content.DialogInterface;

final class ToggleSelectListener implements DialogInterface.OnClickListener {
	ToggleSelectListener(BookmarkHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	final BookmarkHistoryActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.editMode = !activity.editMode;
		dialog.dismiss();
	}
}
