/*
 * Reads and writes browser history rows in history_table of the shared BrowserDatabase. Queries
 * return _id, url, title and mark_date with the newest _id first. Each insert first trims today's
 * rows, so today holds at most one hundred after the insert. Title updates run on a separate
 * thread.
 */
package com.leo.browser.bookmarkHistory;

import android.content.ContentValues;
import android.database.Cursor;

import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.util.UrlUtils;

public final class HistoryStore {
	
	private static HistoryStore instance;
	  
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public static Cursor queryHistory(String selection, String[] selectionArgs)
	  {
		return BrowserDatabase.getInstance().query("history_table", new String[] { "_id", "url", "title","mark_date" }, selection, selectionArgs, null, null, "_id desc");
	  }
	  
	  /**
	   * Lazily created, synchronized singleton; the static methods do not need it.
	   */
	  public static synchronized HistoryStore getInstance()
	  {
	    if (instance == null)
	    {
	      instance = new HistoryStore();
	    }
	    return instance;
	  }
	  
	  public static void clearHistory()
	  {
	    BrowserDatabase.getInstance().delete("history_table", null, null);
	  }
	  
	  /**
	   * Returns at once; each call starts its own thread, so updates from separate calls are not
	   * ordered.
	   */
	  public final void updateTitle(String url, String title)
	  {
	    new Thread(new HistoryUpdateTask(this, url, title)).start();
	  }
	  
	  /**
	   * Returns true only when the insert yields a row id of 0 or more; an exception is swallowed
	   * and gives false. Example: with 120 rows dated today, the trim leaves 99 and the insert
	   * makes 100.
	   */
	  public final boolean insertHistoryItem(HistoryEntry entry)
	  {
		  boolean flag = false;

		  long todayStart = UrlUtils.getTodayStartMillis();
		  
		  Cursor todayRows = queryHistory("mark_date>" + todayStart, null);
		  int todayCount = todayRows.getCount();
		  todayRows.close();
		  // Trimming runs only once more than 99 rows are dated after today's start. The delete
		  // keeps those newest 99 and removes the rest of today's rows; earlier days are untouched.
		  if(todayCount > 99)
		  {
			  // keep only the newest 99 entries of today
			  BrowserDatabase.getInstance().delete("history_table", "_id not in (SELECT _id FROM history_table where mark_date > "
					  + todayStart + " ORDER BY _id DESC limit 0,99) and mark_date > ?", new String[] { "" + todayStart });
		  }
		  
	      ContentValues values;
	      values = new ContentValues();
	      try {

	          values.put("url", entry.getUrl());
	          values.put("title", entry.getTitle());
	          // mark_date is written as the decimal text of the long timestamp.
	          values.put("mark_date", entry.getMarkDate()+"");
	          long rowId = BrowserDatabase.getInstance().insert("history_table", "_id", values);

	          if(rowId > -1L) {
	              flag = true;
	          }
	      }catch (Exception e) {

	      }

	      return flag;
	  }
}
