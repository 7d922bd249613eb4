package com.leo.browser.app;

/**
 * Runnable that passes the stored query to the app-wide tab manager's loadUrl.
 */
final class UrlSearchTask implements Runnable {
    final LeoBrowserActivity activity;
    final String query;

    UrlSearchTask(LeoBrowserActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    public final void run() {
        AppController.getInstance().getTabManager().loadUrl(this.query);
    }
}
