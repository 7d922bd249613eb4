/*
 * Hands asynchronous provider query results to the CursorCallback passed as the cookie. Without
 * one, the cursor is closed.
 */
package com.leo.browser.download;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class QueryHandler extends AsyncQueryHandler {

	public QueryHandler(ContentResolver cr) {
		super(cr);
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie,
			Cursor cursor) {
		CursorCallback callback = cookie == null
				|| !(cookie instanceof CursorCallback) ? null
				: (CursorCallback) cookie;
		if (callback != null)
			callback.onCursorLoaded(cursor);
		else if (cursor != null)
			cursor.close();
	}
}
