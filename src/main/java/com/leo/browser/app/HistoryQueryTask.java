/*
 * Runs the address-bar suggestion lookup off the UI thread and then shows the results.
 * onPreExecute drops the clear-history footer and shows the hint list. doInBackground queries
 * history_table by URL and then search_history_table by title. onPostExecute hands the combined
 * list to the activity's hintAdapter. URL matches come first, each group ordered newest _id first.
 * The task reads and writes hintAdapter, addressHintList and clearHistoryFooter, which it shares
 * with the activity.
 */
package com.leo.browser.app;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.HistoryStore;
import com.leo.browser.bookmarkHistory.SearchHistoryDao;
import com.leo.browser.database.BrowserDatabase;

import java.util.ArrayList;

/**
 * Finds history rows whose URL and search-history rows whose words contain the typed text, and
 * shows them in the address hint list.
 */
final class HistoryQueryTask extends AsyncTask {
    final LeoBrowserActivity activity;

    HistoryQueryTask(LeoBrowserActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Builds one HistoryEntry per matching search row, with the row's stored mark_date replacing
     * the construction time.
     */
    private static ArrayList querySearchHistory(String query) {
        ArrayList arraylist = new ArrayList();
        SearchHistoryDao.getInstance();
        // the typed text is bound as an argument, not spliced into the SQL; a search is kept with
        // url "search" and its words as the title
        String selection = "title Like ? escape '/'";
        // Distinct and grouped by title, so each search appears once, newest _id first.
        Cursor cursor = BrowserDatabase.getInstance().queryDistinct(true, "search_history_table", new String[] { "_id", "url", "title", "mark_date" }, selection, new String[] { "%" + query + "%" }, "title", null, "_id desc");
        // A null cursor gives an empty list.
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.moveToFirst();
            // The loop runs exactly getCount() times, advancing with moveToNext, so a zero-row
            // cursor yields no entries.
            for (int i = 0; i < count; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long date = cursor.getLong(cursor.getColumnIndex("mark_date"));
                HistoryEntry historyEntry = new HistoryEntry(title, url, id);
                historyEntry.setMarkDate(date);
                arraylist.add(historyEntry);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arraylist;
    }

    protected final Object doInBackground(Object[] search) {
        ArrayList arraylist = new ArrayList();
        // search[0] is the typed text.
        String searchKey = (String) search[0];
        HistoryStore.getInstance();
        // the typed text is bound as an argument, not spliced into the SQL
        String selection = "url Like ? escape '/'";
        // Grouped by url, so a page visited many times appears once; for input "abc" the pattern
        // is "%abc%", matching the text anywhere in the URL.
        Cursor cursor = BrowserDatabase.getInstance().queryDistinct(true, "history_table", new String[] { "_id", "url", "title", "mark_date" }, selection, new String[] { "%" + searchKey + "%" }, "url", null, "_id desc");
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                long markDate = cursor.getLong(cursor.getColumnIndex("mark_date"));
                HistoryEntry historyEntry = new HistoryEntry(title, url, id);
                // Overwrites the current time set by the constructor with the stored visit date.
                historyEntry.setMarkDate(markDate);
                arraylist.add(historyEntry);
                cursor.moveToNext();
            }
            cursor.close();
            // Search matches are looked up only when the history cursor is non-null, and are
            // appended after the URL matches.
            ArrayList searchHistoryList = HistoryQueryTask.querySearchHistory(searchKey);
            if (searchHistoryList.size() > 0) {
                arraylist.addAll(searchHistoryList);
            }
        }
        return arraylist;
    }

    protected final void onPostExecute(Object result) {
        ArrayList list = (ArrayList) result;
        // The adapter is given the list itself and told to redraw.
        this.activity.hintAdapter.setItems(list);
        this.activity.hintAdapter.notifyDataSetChanged();
        if (this.activity.addressHintList.getVisibility() == View.GONE) {
            if (AppController.getInstance().isHomePage()) {
                AppController.getInstance().getTabManager().getToolbar().setSearchBarVisibility(View.VISIBLE);
            }
            this.activity.addressHintList.setVisibility(View.VISIBLE);
        }
        // The footer is added only when there are results and no footer yet, which keeps it from
        // being added twice; zero results remove it, leaving the empty list visible.
        if (list.size() > 0 && this.activity.addressHintList.getFooterViewsCount() == 0) {
            this.activity.addressHintList.addFooterView(this.activity.clearHistoryFooter);
        } else if (list.size() == 0) {
            this.activity.addressHintList.removeFooterView(this.activity.clearHistoryFooter);
        }
    }

    /**
     * Runs on the UI thread before the query, so stale results lose their footer while the new
     * lookup runs.
     */
    protected final void onPreExecute() {
        this.activity.addressHintList.removeFooterView(this.activity.clearHistoryFooter);
        this.activity.addressHintList.setVisibility(View.VISIBLE);
    }
}
