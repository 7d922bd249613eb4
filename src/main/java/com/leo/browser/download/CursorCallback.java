/*
 * Receives the cursor of an asynchronous query and takes over closing it.
 */
package com.leo.browser.download;

import android.database.Cursor;

public interface CursorCallback {

	public void onCursorLoaded(Cursor cursor);
}
