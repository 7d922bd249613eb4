/*
 * On a successful load, clears the activity's transient state first and then opens the data string
 * of the intent that started it.
 */
package com.leo.browser.app;

import com.leo.common.callback.LoadingListener;

final class LaunchIntentCallback implements LoadingListener {
    final LeoBrowserActivity activity;

    LaunchIntentCallback(LeoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadSuccess() {
        activity.clearTransientState();
        activity.openUrlFromIntent(activity.getIntent().getDataString());
    }
}
