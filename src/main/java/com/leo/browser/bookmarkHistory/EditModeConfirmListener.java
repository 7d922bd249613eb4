/*
 * Confirms a delete in edit mode. It resets the title bar's option icon and asks the page now
 * shown (0 bookmarks, 1 history) to delete its selected rows. It then applies the activity's
 * editMode flag to both pages and closes the dialog.
 */
package com.leo.browser.bookmarkHistory;

import android.content.DialogInterface;

import com.cool1.coolbrowser.R;

final class EditModeConfirmListener implements DialogInterface.OnClickListener {
	EditModeConfirmListener(final BookmarkHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	final BookmarkHistoryActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.titleBar.setOptionImage(R.drawable.edit_btn);

		if (activity.pager.getCurrentItem() == 0) {
			activity.bookmarkFragment.deleteSelected();
		} else if (activity.pager.getCurrentItem() == 1) {
			activity.historyFragment.deleteSelected();
		}
		// Both pages entered edit mode, so both get the activity's current flag after the delete.
		activity.bookmarkFragment.setEditMode(activity.editMode);
		activity.historyFragment.setEditMode(activity.editMode);

		dialog.dismiss();
	}
}
