/*
 * Deferred URL load: the caller builds it with an activity and a query, and run reads only the
 * query, reaching the tab manager through the AppController singleton.
 */
package com.leo.browser.app;

/**
 * Runnable that passes the stored query to the app-wide tab manager's loadUrl.
 */
final class NewWindowUrlLoadTask implements Runnable {
    final LeoBrowserActivity activity;
    final String query;

    NewWindowUrlLoadTask(LeoBrowserActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    public final void run() {
        AppController.getInstance().getTabManager().loadUrl(this.query);
    }
}
