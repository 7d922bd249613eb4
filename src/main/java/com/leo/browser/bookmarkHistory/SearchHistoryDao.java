/*
 * Singleton that records searches in search_history_table while capping its size. save first
 * counts the rows; above 99 it deletes all but the 99 with the highest _id, then inserts the
 * entry, so the table holds at most 100 rows after each save.
 */
package com.leo.browser.bookmarkHistory;

import android.content.ContentValues;
import android.database.Cursor;

import com.leo.browser.database.BrowserDatabase;

public final class SearchHistoryDao {
    private static SearchHistoryDao instance;

    public SearchHistoryDao() {
        super();
    }

    public static synchronized SearchHistoryDao getInstance() {
        if(SearchHistoryDao.instance == null) {
            SearchHistoryDao.instance = new SearchHistoryDao();
        }

        return SearchHistoryDao.instance;
    }

    public final boolean save(final HistoryEntry entry) {
        boolean saved = false;
        Cursor counted = BrowserDatabase.getInstance().query("search_history_table", new String[] {
            "_id",
            "url",
            "title",
            "mark_date"
        }, null, null, null, null, "_id desc");
        int recordCount = counted.getCount();
        counted.close();
        // Example: 120 rows lose the 21 lowest ids, leaving 99, and then 100 after the insert.
        if(recordCount > 99) {
            BrowserDatabase.getInstance().execSql("DELETE FROM search_history_table where _id not in (SELECT _id FROM search_history_table ORDER BY _id DESC limit 0,99)");
        }

        try {
            ContentValues values = new ContentValues();
            values.put("url", entry.getUrl());
            values.put("title", entry.getTitle());
            // mark_date is written as a decimal string of the millisecond time.
            values.put("mark_date", "" + entry.getMarkDate());
            // Any exception or an insert id of -1 leaves saved false.
            saved = BrowserDatabase.getInstance().insert("search_history_table", "_id", values) > -1;
        }
        catch(Exception e) {
        }

        return saved;
    }
}
