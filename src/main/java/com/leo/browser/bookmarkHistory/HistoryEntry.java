/*
 * Holds one history or search row: title, URL, visit time in milliseconds and database record id,
 * plus a public isSelected flag.
 */
package com.leo.browser.bookmarkHistory;

import android.text.TextUtils;

public final class HistoryEntry {
    private String title;
    public int isSelected;
    private String url;
    private long markDate;
    private long recordId;

    public HistoryEntry() {
        super();
    }

    public HistoryEntry(String title, String url) {
        super();
        // Example: an empty or null title with url "abc" stores "abc" as the title, so the row
        // still has a label.
        if(TextUtils.isEmpty(title)) {
            this.title = url;
        }
        else {
            this.title = title;
        }

        this.url = url;
        this.markDate = System.currentTimeMillis();
    }

    public HistoryEntry(String title, String url, long id) {
        super();
        // Unlike the two-argument form, the title is kept as given, even when empty.
        this.title = title;
        this.url = url;
        // Defaults to now; rows read from the database overwrite it through setMarkDate.
        this.markDate = System.currentTimeMillis();
        this.recordId = id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setMarkDate(long date) {
        this.markDate = date;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setRecordId(long id) {
        this.recordId = id;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final long getMarkDate() {
        return this.markDate;
    }

    public final long getRecordId() {
        return this.recordId;
    }
}
