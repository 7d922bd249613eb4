/*
 * Deletes the history rows chosen in HistoryFragment and reloads the list off the main thread.
 * doInBackground removes each selected row id from history_table, then reads all remaining history
 * into HistoryEntry objects. onPostExecute clears the selection and gives the list to the adapter.
 * If the activity still exists, it then toggles the empty view, the clear-all button and the
 * activity's edit option.
 */
package com.leo.browser.bookmarkHistory;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.leo.browser.database.BrowserDatabase;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteSelectedTask extends AsyncTask {
	final HistoryFragment fragment;

	@Override
	protected final Object doInBackground(Object[] params) {
		// Each key of selectedItems is cast to Long and used as the _id to delete.
		Iterator iterator = fragment.selectedItems.keySet().iterator();
		do {
			if (!iterator.hasNext())
				break;
			Long rowId = (Long) iterator.next();
			HistoryStore.getInstance();
			BrowserDatabase.getInstance().delete("history_table",
					"_id=" + rowId.longValue(), null);
		} while (true);
		Cursor cursor = HistoryStore.getInstance().queryHistory(null, null);
		ArrayList arraylist;
		// A null cursor makes the result null.
		if (cursor == null) {
			arraylist = null;
		} else {
			int count = cursor.getCount();
			cursor.moveToFirst();
			arraylist = new ArrayList();
			// count rows are read in order from the first, and each becomes a HistoryEntry with
			// its mark_date set. For example, 3 remaining rows give a list of 3 entries.
			for (int j = 0; j < count; j++) {
				Integer rowId = Integer.valueOf(cursor.getInt(cursor
						.getColumnIndex("_id")));
				String title = cursor.getString(cursor
						.getColumnIndex("title"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				long date = cursor.getLong(cursor
						.getColumnIndex("mark_date"));
				HistoryEntry record = new HistoryEntry(title, url,
						rowId.intValue());
				record.setMarkDate(date);
				arraylist.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return arraylist;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		ArrayList arraylist = (ArrayList) obj;
		// The selection is cleared before the activity check, so it is emptied even when the page
		// is gone.
		fragment.selectedItems.clear();
		fragment.adapter.setItems(arraylist);
		fragment.adapter.notifyDataSetChanged();
		// A page left before the delete ends has no activity left to update.
		if (fragment.getActivity() == null)
			return;
		if (arraylist.size() == 0) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
			fragment.clearAllButton.setEnabled(false);
			((BookmarkHistoryActivity) (fragment.getActivity()))
					.setEditEnabled(false);
		} else {
			fragment.emptyView.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.clearAllButton.setEnabled(true);
			((BookmarkHistoryActivity) (fragment.getActivity()))
					.setEditEnabled(true);
		}
	}

	@Override
	protected final void onPreExecute() {
	}

	private Context context;

	DeleteSelectedTask(HistoryFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}
}
