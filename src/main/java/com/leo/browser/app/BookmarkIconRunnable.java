/*
 * Sets the address bar's bookmark button to the done image when the page is bookmarked and to the
 * add image otherwise; the activity posts it with runOnUiThread so the view is changed on the UI
 * thread.
 */
package com.leo.browser.app;

import com.cool1.coolbrowser.R;

final class BookmarkIconRunnable implements Runnable {
	final boolean isBookmarked;
	final LeoBrowserActivity activity;
	
	BookmarkIconRunnable(LeoBrowserActivity leobrowseractivity,
			boolean isBookmarked) {
		activity = leobrowseractivity;
		this.isBookmarked = isBookmarked;
	}

	public final void run() {
		if (isBookmarked) {
			activity.addressBar.changeBookmarkIcon(R.drawable.add_bookmarks_bar_btn_done);
		} else {
			activity.addressBar.changeBookmarkIcon(R.drawable.add_mark_button_selector);
		}
	}
}
