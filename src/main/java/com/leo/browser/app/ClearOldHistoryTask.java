/*
 * When run, deletes history_table rows dated before markTime except the 99 of them with the
 * highest _id; rows dated at or after markTime are all kept.
 */
package com.leo.browser.app;

import com.leo.browser.database.BrowserDatabase;

final class ClearOldHistoryTask implements Runnable {
    final LeoBrowserActivity activity;
    final long markTime;

    ClearOldHistoryTask(LeoBrowserActivity activity, long markTime) {
        this.activity = activity;
        this.markTime = markTime;
    }

    public final void run() {
        BrowserDatabase.getInstance().execSql("DELETE FROM history_table where _id not in (SELECT _id FROM history_table where mark_date < " + this.markTime + " ORDER BY _id DESC limit 0,99) and + mark_date < " + this.markTime);
    }
}
