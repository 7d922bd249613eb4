/*
 * Reacts to switching between the bookmark page (0) and the history page (1). It updates the
 * activity's tabs and ends any active edit mode on both pages, clearing their selections. The
 * title bar's option button is then enabled only if the new page has rows.
 */
package com.leo.browser.bookmarkHistory;

import android.support.v4.view.ViewPager;

import com.cool1.coolbrowser.R;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private PageChangeListener(BookmarkHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	final BookmarkHistoryActivity activity;

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int index) {
		activity.updateTabs(index);

		// Edit mode is not carried across pages: the flag, the icon and both selections are reset.
		if (activity.editMode) {
			activity.editMode = false;
			activity.titleBar.setOptionImage(R.drawable.edit_btn);

			activity.historyFragment.setEditMode(activity.editMode);
			activity.historyFragment.clearSelection();
			activity.bookmarkFragment.setEditMode(activity.editMode);
			activity.bookmarkFragment.clearSelection();
		}
		if (index == 0) {
			if (activity.bookmarkFragment.getItemCount() > 0)
				activity.titleBar.setOptionImageEnable(true);
			else
				activity.titleBar.setOptionImageEnable(false);
		} else if (index == 1) {
			if (activity.historyFragment.getItemCount() > 0)
				activity.titleBar.setOptionImageEnable(true);
			else
				activity.titleBar.setOptionImageEnable(false);
		}
	}

	PageChangeListener(BookmarkHistoryActivity activity,
			byte unused) {
		this(activity);
	}
}
