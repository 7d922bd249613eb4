/*
 * Loads every bookmark row off the main thread and hands the cursor to the fragment's adapter. It
 * then shows either the list or the empty view, depending on the row count. While the bookmark
 * page (page 0) is current, the activity's edit option is enabled only if there is at least one
 * row.
 */
package com.leo.browser.bookmarkHistory;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

final class BookmarkCursorTask extends AsyncTask {
	private Context context;

	BookmarkCursorTask(BookmarkFragment fragment, Context ctx) {
		super();
		this.fragment = fragment;
		this.context = ctx;
	}

	final BookmarkFragment fragment;

	@Override
	protected final Object doInBackground(Object[] params) {
		return BookmarkDao.getInstance().query(null, null);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		final Cursor result = (Cursor) obj;

		// The swap comes before the activity check, so the adapter gets the new cursor even if the
		// page was left.
		fragment.adapter.swapCursor(result);
		// A page left before the load ends has no activity left to update.
		if (fragment.getActivity() == null)
			return;
		if (result.getCount() == 0) {
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			this.fragment.listView.setVisibility(View.GONE);
			if(((BookmarkHistoryActivity) (this.fragment.getActivity())).getCurrentPage() ==0)
				((BookmarkHistoryActivity) (this.fragment.getActivity())).setEditEnabled(false);
		} else {
			this.fragment.emptyView.setVisibility(View.GONE);
			this.fragment.listView.setVisibility(View.VISIBLE);
			if(((BookmarkHistoryActivity) (this.fragment.getActivity())).getCurrentPage() ==0)
				((BookmarkHistoryActivity) (this.fragment.getActivity())).setEditEnabled(true);
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
