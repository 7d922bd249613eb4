/*
 * Forwards every battery broadcast it receives to the full-screen control view's battery handler,
 * passing the intent unchanged; the byte-taking constructor only delegates to the private one.
 */
package com.leo.browser.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    final VideoFullScreenControlView view;

    private BatteryReceiver(VideoFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.view.onBatteryStateChanged(intent);
    }

    BatteryReceiver(VideoFullScreenControlView view,  byte ignored) {
        this(view);
    }
}
