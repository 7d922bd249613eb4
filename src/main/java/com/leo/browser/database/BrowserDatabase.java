/*
 * Single SQLiteOpenHelper for browser.db at schema version 2, opened with the application context
 * and shared through getInstance. The write helpers run each statement in its own transaction and
 * turn exceptions into a -1 result or a silent return, so callers see failure only through return
 * values. Reads also go through getWritableDatabase. onCreate builds all six tables, and onUpgrade
 * brings a version 1 file up to the same schema.
 */
package com.leo.browser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leo.browser.app.LeoApplication;

public final class BrowserDatabase extends SQLiteOpenHelper {
    private static BrowserDatabase instance;

    private BrowserDatabase() {
        super(LeoApplication.getInstance(), "browser.db", null, 2);
    }

    public static synchronized BrowserDatabase getInstance() {
        if (BrowserDatabase.instance == null) {
            BrowserDatabase.instance = new BrowserDatabase();
        }
        return BrowserDatabase.instance;
    }

    /**
     * Returns the count of changed rows, or -1 when the update throws; without
     * setTransactionSuccessful, the finally block rolls the change back.
     */
    public final int update(String table_name, ContentValues cv, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = -1;
        try {
            db.beginTransaction();
            result = db.update(table_name, cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch(Exception e) {
            return result;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Same pattern as update, returning the deleted row count.
     */
    public final int delete(String table_name, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = -1;
        try {
            db.beginTransaction();
            result = db.delete(table_name, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch(Exception e) {
            return result;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Here beginTransaction is outside the try, so a failure to start the transaction reaches the
     * caller rather than becoming -1.
     */
    public final long insert(String table_name, String nullColumnHack, ContentValues cv) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1L;
        db.beginTransaction();
        try {
            result = db.insert(table_name, nullColumnHack, cv);
            db.setTransactionSuccessful();
        } catch(Exception e) {
            return result;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * groupBy and having are not passed on, so this read never groups rows.
     */
    public final Cursor query(String table_name, String[] projections, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.getWritableDatabase().query(table_name, projections, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Passes groupBy through but not having, and sets no row limit.
     */
    public final Cursor queryDistinct(boolean distinct, String table_name, String[] projections, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.getWritableDatabase().query(distinct, table_name, projections, selection, selectionArgs, groupBy, null, orderBy, null);
    }

    /**
     * Any SQL error is swallowed and the transaction rolls back, so callers cannot tell whether
     * the statement ran.
     */
    public final void execSql(String sql) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
            return;
        } catch(Exception e) {
            return;
        } finally {
            db.endTransaction();
        }
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark_table (_id INTEGER PRIMARY KEY,url TEXT,title TEXT,mark_date TEXT,is_selected INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS history_table (_id INTEGER PRIMARY KEY,url TEXT,title TEXT,mark_date TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS home_drag_table (_id INTEGER PRIMARY KEY,url TEXT,title TEXT,icon TEXT,pos INTEGER, guestmarke INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS feedback (_id INTEGER PRIMARY KEY,email TEXT,content TEXT,submit_date TEXT);");
        // Only this table uses AUTOINCREMENT, so its _id values are never reused and the highest
        // _id is the latest insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history_table (_id integer primary key autoincrement,url text,title text,mark_date text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS search_item (_id INTEGER PRIMARY KEY,url TEXT,title TEXT,icon_url TEXT,image_id INTEGER);");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 file gets the two new tables and the two new columns; existing rows read
        // NULL in the added columns.
        if(oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS search_history_table (_id integer primary key autoincrement,url text,title text,mark_date text);");
            db.execSQL("ALTER TABLE home_drag_table ADD COLUMN guestmarke INTEGER;");
            db.execSQL("ALTER TABLE bookmark_table ADD COLUMN is_selected INTEGER;");
            db.execSQL("CREATE TABLE IF NOT EXISTS search_item (_id INTEGER PRIMARY KEY,url TEXT,title TEXT,icon_url TEXT,image_id INTEGER);");
        }
    }
}
