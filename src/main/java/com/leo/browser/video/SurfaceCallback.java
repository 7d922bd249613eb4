/*
 * Waits for the embedded SurfaceView's surface to be created and then gives its holder to the
 * controller's MediaPlayer as the display. The controller and the element listener register it
 * only when the surface is not yet valid. After binding it unregisters itself and clears the
 * controller's reference, so each instance binds once. Change and destroy events are only logged.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.leo.browser.util.Logger;

final class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoElementController controller;

    private SurfaceCallback( VideoElementController controller) {
        this.controller = controller;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info( "HtmlVideo", "surface view surface changed");
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        Logger.info( "HtmlVideo", "embeded surface view surface created");
        Logger.info( "HtmlVideo", "set meidia player display with embeded surface view");
        MediaPlayer player = this.controller.playerCore.getPlayer();
        player.setDisplay(this.controller.surfaceView.getHolder());
        // Removing itself keeps later surface recreations from rebinding through this instance;
        // onResume registers a new one when needed.
        holder.removeCallback(this);
        this.controller.embedSurfaceCallback = null;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info( "HtmlVideo", "surface view surface destroyed");
    }

    SurfaceCallback( VideoElementController controller,  byte ignored) {
        this(controller);
    }
}
