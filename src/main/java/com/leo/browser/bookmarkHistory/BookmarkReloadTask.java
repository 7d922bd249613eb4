/*
 * Deletes the fragment's picked bookmarks and reloads the list. doInBackground deletes each picked
 * id through BookmarkDao and returns a cursor over the remaining bookmarks. onPostExecute swaps
 * that cursor into the adapter, empties selectedItems, and toggles the empty placeholder and the
 * edit button.
 */
package com.leo.browser.bookmarkHistory;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.util.Iterator;

final class BookmarkReloadTask extends AsyncTask {
    final BookmarkFragment owner;
    private Context context;

    BookmarkReloadTask(BookmarkFragment fragment, Context ctx) {
        super();
        this.owner = fragment;
        this.context = ctx;
    }

    protected final Object doInBackground(Object[] params) {
        Iterator iterator = this.owner.selectedItems.keySet().iterator();
        while(iterator.hasNext()) {
            // Ids are deleted one at a time; the list reloads only after the last one.
            BookmarkDao.getInstance().delete(((Integer)iterator.next()).intValue());
        }

        return BookmarkDao.getInstance().query(null, null);
    }

    protected final void onPostExecute(Object result) {
        Cursor cursor = ((Cursor)result);
        // The selection is cleared before the activity check, so it is emptied even when the
        // screen has gone.
        this.owner.adapter.swapCursor(cursor);
        this.owner.selectedItems.clear();
        // A page left before the delete ends has no activity left to update.
        if(this.owner.getActivity() == null) {
            return;
        }
        // An empty result shows the placeholder and disables editing.
        if(cursor.getCount() == 0) {
            this.owner.emptyView.setVisibility(View.VISIBLE);
            this.owner.listView.setVisibility(View.GONE);
            ((BookmarkHistoryActivity)this.owner.getActivity()).setEditEnabled(false);
        }
        else {
            this.owner.emptyView.setVisibility(View.GONE);
            this.owner.listView.setVisibility(View.VISIBLE);
            ((BookmarkHistoryActivity)this.owner.getActivity()).setEditEnabled(true);
        }
    }

    protected final void onPreExecute() {
    }
}
