package com.leo.browser.app;

import com.leo.imageloader.listener.LoadFinishedListener;

/**
 * After loading finishes, opens the URL carried by the launching intent.
 */
final class LaunchIntentCallback implements LoadFinishedListener {
    final LeoBrowserActivity activity;

    LaunchIntentCallback(LeoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadFinished() {
        LeoBrowserActivity owner = this.activity;
        // Transient state is cleared first; getDataString returns null when the intent has no
        // data.
        owner.clearTransientState();
        owner.openUrlFromIntent(owner.getIntent().getDataString());
    }
}
