/*
 * Passes video size changes reported by the player core to the controller, which re-fits the
 * surface view to the new aspect ratio inside the embed container.
 */
package com.leo.browser.video;

final class PlayerSizeListener implements VideoSizeListener {
    final VideoElementController controller;

    private PlayerSizeListener( VideoElementController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSizeChanged(int videoWidth, int videoHeight) {
        this.controller.layoutSurfaceView(videoWidth, videoHeight);
    }

    PlayerSizeListener( VideoElementController controller,  byte ignored) {
        this(controller);
    }
}
