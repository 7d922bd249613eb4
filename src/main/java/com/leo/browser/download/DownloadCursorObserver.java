/*
 * Keeps the download list in step with the task table. Each content change runs a fresh query
 * ordered by newest id first, and the loaded cursor then drives three things: the title's total
 * speed, the capacity display and the list adapter.
 */
package com.leo.browser.download;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

final class DownloadCursorObserver extends ContentObserver implements CursorCallback
{

    final DownloadActivity activity;

    public DownloadCursorObserver(DownloadActivity activity)
    {
        // The no-argument Handler binds to the constructing thread's looper, so onChange is posted
        // to that thread; construction needs a thread that has a looper.
        super(new Handler());

        this.activity = activity;
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        if (cursor != null)
        {
            int totalSpeed = 0;
            try
            {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    // Only rows in state 0 add their speed. A read failure ends the sum early, and
                    // the partial total is still shown.
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    if (state == 0)
                    {
                        totalSpeed += cursor.getInt(cursor.getColumnIndex("speed"));
                    }
                }

            } catch (Exception e)
            {
            }
            
            DownloadActivity.updateDownloadSpeedTitle(activity, totalSpeed);
            activity.refreshCapacity();
            // changeCursor closes the adapter's previous cursor, so each query result replaces the
            // last one without leaking it.
            activity.listAdapter.changeCursor(cursor);
        }
    }

    @Override
    public final boolean deliverSelfNotifications()
    {
        // Returning true means this observer is also called for changes it reports as its own.
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        activity.downloadManager.queryTasks(0, null, null, null, "_id desc", this);
    }

}
