/*
 * Delayed task that re-fits the controller's surface view to the player core's current video width
 * and height; ElementEventListener posts it after bounds change during playback.
 */
package com.leo.browser.video;

final class LayoutRunnable implements Runnable {
    final ElementEventListener listener;

    LayoutRunnable( ElementEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        VideoElementController controller = this.listener.controller;
        controller.layoutSurfaceView(controller.playerCore.getVideoWidth(), controller.playerCore.getVideoHeight());
    }
}
