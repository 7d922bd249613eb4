/*
 * Reads the current volume percentage from the full-screen view and moves its volume seek bar to
 * match.
 */
package com.leo.browser.video;

final class VolumeUpdateTask implements Runnable {
    final VideoFullScreenControlView view;

    VolumeUpdateTask( VideoFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        int volume = this.view.getVolPercent();
        this.view.updateVolSeekBar(volume);
    }
}
