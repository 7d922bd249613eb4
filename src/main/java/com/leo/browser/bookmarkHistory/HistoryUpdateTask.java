/*
 * Writes a page title into history rows whose url matches exactly and whose stored title still
 * contains http. SQLite LIKE matches ASCII case-insensitively, and rows whose title lacks http are
 * left alone.
 */
package com.leo.browser.bookmarkHistory;

import android.content.ContentValues;

import com.leo.browser.database.BrowserDatabase;

final class HistoryUpdateTask implements Runnable
{
	final HistoryStore manager;
	final String url;
	final String title;

	HistoryUpdateTask(HistoryStore manager,String url,String title)
	{
		this.manager = manager;
		this.url = url;
		this.title = title;
	}

	public final void run()
	  {
		  ContentValues values;
		  values = new ContentValues();
		  String[] args = new String[1];
		  args[0] = this.url;
		  values.put("title", this.title);
		  BrowserDatabase.getInstance().update("history_table", values, "title Like '%http%' and url= ?", args);
	  }
}
