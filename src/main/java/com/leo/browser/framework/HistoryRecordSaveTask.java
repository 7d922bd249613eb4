/*
 * Writes a visited page to history unless the no-history preference is set. It then looks up the
 * page's URL among bookmarks and tells the owning Tab whether it is bookmarked.
 */
package com.leo.browser.framework;

import android.database.Cursor;

import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.HistoryStore;
import com.leo.browser.setting.AppPrefs;

final class HistoryRecordSaveTask implements Runnable {
	final HistoryEntry historyEntry;
	final Tab tab;

	HistoryRecordSaveTask(Tab tab, HistoryEntry historyEntry) {
		this.tab = tab;
		this.historyEntry = historyEntry;
	}

	@Override
	public final void run() {
		AppPrefs.getInstance();
		if(!AppPrefs.isNoHistory()) {
			HistoryStore.getInstance().insertHistoryItem(this.historyEntry);
			
		}
		
		// A null cursor and an empty result both count as not bookmarked, and the cursor is closed
		// on each path before the tab is told.
		Cursor cursor = BookmarkDao.getInstance().query("url= ?",
				new String[] { this.historyEntry.getUrl() });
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
