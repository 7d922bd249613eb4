/*
 * Looks up whether a URL has a bookmark row and reports the answer to the owning Tab. A null
 * cursor or an empty result means not bookmarked, and the cursor is closed either way.
 */
package com.leo.browser.framework;

import android.database.Cursor;

import com.leo.browser.bookmarkHistory.BookmarkDao;

final class UrlExistenceCheck implements Runnable {
	final String url;
	final Tab tab;

	 UrlExistenceCheck(Tab tab, String url) {
		this.tab = tab;
		this.url = url;
	}

	@Override
	public final void run() {
		Cursor cursor = BookmarkDao.getInstance().query("url= ?",
				new String[] { url });
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			if (cursor != null)
				cursor.close();
			this.tab.notifyBookmarkStatus(false);
			return;
		}
		cursor.close();
		this.tab.notifyBookmarkStatus(true);
	}
}
