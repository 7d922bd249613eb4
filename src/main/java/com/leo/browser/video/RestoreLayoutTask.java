/*
 * Captures the manager's player container and saved layout params at construction, because the
 * manager clears both fields right afterwards, and reapplies them when run.
 */
package com.leo.browser.video;

import android.view.View;
import android.view.ViewGroup;

/**
 * Restore video player's layout params task.<br>
 * <br>
 */
final class RestoreLayoutTask implements Runnable {

    final FullScreenManager manager;
    private View view;
    private ViewGroup.LayoutParams savedParams;

    public RestoreLayoutTask(FullScreenManager manager) {
        this.manager = manager;
        view = manager.player.getEmbedContainer();
        savedParams = manager.savedLayoutParams;
    }

    @Override
    public void run() {
        view.setLayoutParams(savedParams);
    }
}
