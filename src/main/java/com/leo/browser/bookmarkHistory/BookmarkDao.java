/*
 * Keeps bookmarks in bookmark_table through one shared instance. query caches the row count it
 * returned, delete lowers it, and insert refills it from the table when it is zero or less. Once
 * the count reaches 100, insert refuses new rows and shows a toast.
 */
package com.leo.browser.bookmarkHistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.database.BrowserDatabase;

public final class BookmarkDao {

	private static BookmarkDao instance;
	private int count = 0;

	public static int updateSelected(long rowId, boolean selected) {
		ContentValues cv;
		cv = new ContentValues();
		cv.put("is_selected", selected ? 10 : 0);
		return BrowserDatabase.getInstance().update("bookmark_table", cv,
				"_id=?", new String[] { "" + rowId });
	}

	/**
	 * Synchronized so that two threads asking at once get the same instance.
	 */
	public static synchronized BookmarkDao getInstance() {
		if (instance == null) {
			instance = new BookmarkDao();
		}
		return instance;
	}

	public final Cursor query(String selection, String[] selectionArgs) {
		Cursor cursor = BrowserDatabase.getInstance().query("bookmark_table",
				new String[] { "_id", "url", "title", "mark_date",
						"is_selected" }, selection, selectionArgs, null, null,
				"_id desc");
		// Remembering the count here lets insert skip its own count query.
		count = cursor.getCount();
		return cursor;
	}

	public final void delete(long rowId) {
		BrowserDatabase.getInstance().delete("bookmark_table", "_id=" + rowId,
				null);
		count--;
	}

	public final boolean insert(HistoryEntry record) {
		boolean success = false;

		// A count of zero or less forces a fresh count from the table, as on first use before any
		// query.
		if (count <= 0) {
			Cursor cursor = null;
			cursor = BrowserDatabase.getInstance().query("bookmark_table",
					new String[] { "_id", "url", "title", "mark_date",
							"is_selected" }, null, null, null, null,
					"_id desc");
			count = cursor.getCount();
			cursor.close();
		}
		// With a count of 100 or more, no row is added and insert returns false.
		if (count >= 100) { 
			Toast.makeText(LeoApplication.getInstance(), R.string.book_mark_too_many,
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				ContentValues cv;
				cv = new ContentValues();
				cv.put("url", record.getUrl());
				cv.put("title", record.getTitle());
				cv.put("mark_date", "" + record.getMarkDate());
				// The is_selected column receives the record's isSelected as a string.
				cv.put("is_selected", "" + record.isSelected);

				long i = BrowserDatabase.getInstance().insert("bookmark_table",
						"_id", cv);
				// Any returned id of 0 or more counts as success.
				success = i > -1;
				count++;
			} catch (Exception e) {
				success = false;
			}
		}

		return success;

	}
}
