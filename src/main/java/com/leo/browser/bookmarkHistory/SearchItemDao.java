/*
 * Singleton over the search_item table, which stores home shortcuts. save inserts one
 * HomeShortcut's URL, title, icon path and icon resource id. loadAll reads every row back into a
 * new HomeShortcut, one per row, in the order SQLite returns them, since no order is given.
 */
package com.leo.browser.bookmarkHistory;

import android.content.ContentValues;
import android.database.Cursor;

import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.home.model.HomeShortcut;

import java.util.ArrayList;
import java.util.List;

public final class SearchItemDao {
    private static SearchItemDao instance;

    public SearchItemDao() {
        super();
    }

    public static synchronized SearchItemDao getInstance() {
        if(SearchItemDao.instance == null) {
            SearchItemDao.instance = new SearchItemDao();
        }

        return SearchItemDao.instance;
    }

    /**
     * Static, so it needs no instance; returns true only when the insert yields a row id, and
     * false on -1 or any exception.
     */
    public static boolean save(HomeShortcut shortcut) {
        boolean ret = false;
        try {
            ContentValues values = new ContentValues();
            values.put("url", shortcut.url);
            values.put("title", shortcut.title);
            values.put("icon_url", shortcut.iconPath);
            // The resource id is stored in an INTEGER column, boxed for ContentValues.
            values.put("image_id", Integer.valueOf(shortcut.iconResId));
            if(BrowserDatabase.getInstance().insert("search_item", "_id", values) > -1) {
                ret = true;
            }

            return ret;
        }
        catch(Exception e) {
            return ret;
        }
    }

    public final List loadAll() {
        List items = new ArrayList();
        Cursor cursor = BrowserDatabase.getInstance().query("search_item", new String[] {
            "_id",
            "url",
            "title",
            "icon_url",
            "image_id"
        }, null, null, null, null, null);
        // A null cursor or zero rows both give an empty list.
        if(cursor != null) {
            int recordCount = cursor.getCount();
            if(recordCount != 0) {
                cursor.moveToFirst();
                int i;
                for(i = 0; i < cursor.getCount(); ++i) {
                    HomeShortcut item = new HomeShortcut();
                    // The shortcut's id comes from the table's _id, not from the saved object.
                    item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.url = cursor.getString(cursor.getColumnIndex("url"));
                    item.iconPath = cursor.getString(cursor.getColumnIndex("icon_url"));
                    item.iconResId = cursor.getInt(cursor.getColumnIndex("image_id"));
                    items.add(item);
                    cursor.moveToNext();
                }
            }

            // Closed whether or not rows were read.
            cursor.close();
        }

        return items;
    }
}
