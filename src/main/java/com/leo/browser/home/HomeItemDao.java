/*
 * Reads and writes home tiles in home_drag_table through the shared BrowserDatabase. One lazily
 * created instance serves all callers. query returns a raw Cursor over the six tile columns, while
 * insert and update both build their row from toValues, so the field-to-column mapping lives in
 * one place.
 */
package com.leo.browser.home;

import android.content.ContentValues;
import android.database.Cursor;

import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.home.model.HomeItem;

/**
 * Single shared access point to home_drag_table. pos holds the tile's sortOrder and guestmarke
 * its type.
 */
public final class HomeItemDao {

    private static HomeItemDao instance;

    /**
     * Synchronized so that two threads asking at once still get the same instance.
     */
    public static synchronized HomeItemDao getInstance() {
        if (instance == null) {
            instance = new HomeItemDao();
        }
        return instance;
    }

    public final Cursor query(String selection, String[] selectionArgs) {
        return BrowserDatabase.getInstance().query("home_drag_table",
                new String[] { "_id", "url", "title", "icon", "pos", "guestmarke" },
                selection, selectionArgs, null, null, null);
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public final long insert(HomeItem item) {
        return BrowserDatabase.getInstance().insert("home_drag_table", "_id", toValues(item));
    }

    /**
     * Writes the item over its row, found by id. Returns the number of rows updated.
     */
    public final int update(HomeItem item) {
        return BrowserDatabase.getInstance().update("home_drag_table", toValues(item),
                "_id=?", new String[] { "" + item.id });
    }

    private ContentValues toValues(HomeItem item) {
        // _id is left out, so an insert lets the table assign it and an update never changes it.
        ContentValues cv = new ContentValues();
        cv.put("url", item.url);
        cv.put("title", item.title);
        cv.put("icon", item.icon);
        cv.put("pos", item.sortOrder);
        cv.put("guestmarke", item.type);
        return cv;
    }
}
