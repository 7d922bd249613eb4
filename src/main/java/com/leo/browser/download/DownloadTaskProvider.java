/*
 * Exposes one SQLite table, "task", through a single content URI. Every method ignores its uri
 * argument and works on the whole table, filtered only by the caller's selection. Failures are
 * logged and turned into neutral results: 0 rows for delete and update, null for insert and query.
 * Only delete notifies observers, so callers that update must call notifyChange themselves.
 */
package com.leo.browser.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DownloadTaskProvider extends ContentProvider
{

    /**
     * The one URI used for every operation, by DownloadService and by the list's queries.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.cool1.coolbrowser.download");

    private DatabaseHelper dbHelper = null;

    @Override
    public int delete(Uri uri, String selection, String selectionArgs[])
    {
        int count = 0;
        try
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = db.delete("task", selection, selectionArgs);

            // Observers are notified even when no row matched.
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        // The same MIME type is returned for every uri.
        return "leo.browser.media/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Cursor cursor = null;
        try
        {
            SQLiteDatabase databaseReader = dbHelper.getReadableDatabase();
            // Insert first looks for an existing row with the same _path. If one exists, no row is
            // added and null is returned.
            cursor = databaseReader.query("task", null, "_path=?", new String[]
            {values.getAsString("_path")}, null, null, null);
            Uri ret = null;
            if ((cursor == null || cursor.getCount() <= 0))
            {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long id = db.insert("task", null, values);
                // SQLite returns -1 on failure. Otherwise the new row id is appended; for example,
                // id 7 gives CONTENT_URI/7, which ContentUris.parseId reads back as 7.
                ret = id == -1 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
            }
            return ret;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = new DatabaseHelper(this, getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String mProjection[], String selection, String selectionArgs[], String sortOrder)
    {

        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The cursor is returned open and the caller must close it. No notification URI is set
            // on it.
            cursor = db.query("task", mProjection, selection, selectionArgs, null, null, sortOrder);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String selectionArgs[])
    {
        int count = 0;
        try
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Unlike delete, this sends no change notification.
            count = db.update("task", values, selection, selectionArgs);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return count;
    }

}
