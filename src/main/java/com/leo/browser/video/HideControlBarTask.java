/*
 * Runnable that hides the given VideoControlView's control bar when a handler or view runs it.
 */
package com.leo.browser.video;

final class HideControlBarTask implements Runnable {
    final VideoControlView controlView;
    HideControlBarTask(VideoControlView controlView) {
        this.controlView = controlView;
    }
    @Override
    public final void run() {
        this.controlView.hideControlBar();
    }
}
