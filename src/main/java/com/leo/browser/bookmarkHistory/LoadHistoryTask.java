/*
 * Reads the whole history from HistoryStore off the main thread and turns each row into a
 * HistoryEntry for HistoryFragment's adapter. onPostExecute hands the list over. If the activity
 * still exists, it then shows either the list or the empty view and enables clear-all only when
 * rows exist. While the history page (page 1) is current, it also sets the activity's edit option
 * the same way.
 */
package com.leo.browser.bookmarkHistory;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

final class LoadHistoryTask extends AsyncTask {
	private Context context;

	LoadHistoryTask(HistoryFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}

	final HistoryFragment fragment;

	@Override
	protected final Object doInBackground(Object[] params) {
		ArrayList list = null;
		HistoryStore.getInstance();
		Cursor cursor = HistoryStore.queryHistory(null, null);
		// A null cursor leaves the result null. Otherwise the list gets one entry per row,
		// starting at the first.
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.moveToFirst();
			list = new ArrayList();
			for (int i = 0; i < count; i++) {
				Integer rowId = cursor.getInt(cursor.getColumnIndex("_id"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				// mark_date is read as a long and set on the entry after it is constructed from
				// title, url and id.
				long date = cursor.getLong(cursor.getColumnIndex("mark_date"));
				HistoryEntry record = new HistoryEntry(title, url, rowId.intValue());
				record.setMarkDate(date);
				list.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		ArrayList result = (ArrayList) obj;
		fragment.adapter.setItems(result);
		fragment.adapter.notifyDataSetChanged();
		// A page left before the load ends has no activity left to update.
		if (fragment.getActivity() == null)
			return;
		if (result.size() == 0) {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.listView.setVisibility(View.GONE);
			this.fragment.clearAllButton.setEnabled(false);
			if (((BookmarkHistoryActivity) (this.fragment.getActivity()))
					.getCurrentPage() == 1)
				((BookmarkHistoryActivity) (this.fragment.getActivity()))
						.setEditEnabled(false);
		} else {
			this.fragment.emptyView.setVisibility(View.GONE);
			this.fragment.listView.setVisibility(View.VISIBLE);
			this.fragment.clearAllButton.setEnabled(true);
			if (((BookmarkHistoryActivity) (this.fragment.getActivity()))
					.getCurrentPage() == 1)
				((BookmarkHistoryActivity) (this.fragment.getActivity()))
						.setEditEnabled(true);
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
