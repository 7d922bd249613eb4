/*
 * Receives events from one VideoElement and turns them into play-state and screen-mode changes on
 * its VideoElementController. Play, pause and source events move the play state machine. Poster
 * and bounds events create and place the preview and surface. Web view pause and resume tear down
 * and rebuild the SurfaceView and player binding. Element removal drives both state machines back
 * to uninit and detaches the element.
 */
package com.leo.browser.video;

import android.graphics.Rect;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.leo.browser.util.Logger;

final class ElementEventListener implements VideoElementListener {
    final VideoElementController controller;

    private ElementEventListener(VideoElementController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLoad() {
        Logger.info( "HtmlVideo", this.controller.element.getIndex() + "load video ");
    }

    @Override
    public final void onElementPlay( Object value) {
        // Only play requests whose source is an HtmlVideoController are acted on; any other value
        // is ignored.
        if (HtmlVideoController.class.isInstance(value)) {
            Logger.info( "HtmlVideo", this.controller.element.getIndex() + "play video ");
            // If already playing, the player just resumes. With a known src, entering playing
            // creates the player if needed and prepares the src. Without a src the controller
            // waits in waitsource until onSrcChanged moves it on.
            if (this.controller.playState == PlayState.playing) {
                this.controller.playerCore.play();
            } else if (this.controller.element.getSrc() != null) {
                this.controller.changePlayState(PlayState.playing);
            } else {
                this.controller.changePlayState(PlayState.waitsource);
            }
        }

    }

    @Override
    public final void onBoundsChanged( Rect rect) {
        Logger.info( "HtmlVideo", this.controller.element.getIndex() + "layout player view to " + rect.left + " " + rect.top + " " + rect.width() + " " + rect.height());
        // Page bounds are applied only while the video sits in the page; in full screen they are
        // ignored.
        if (this.controller.getScreenMode() == ScreenMode.embedded || this.controller.getScreenMode() == ScreenMode.preview) {
            this.controller.getElement().getController().getHelper();
            FullScreenManager.applyVideoBounds(this.controller);
        }

        if (this.controller.playState == PlayState.playing) {
            // During playback the surface is re-fitted 200 ms later, using the player's video
            // size, after the new bounds have been applied.
            this.controller.embedContainer.postDelayed(new LayoutRunnable(this), 200L);
        }

    }

    @Override
    public final void onPosterChanged( String url) {
        Logger.info( "HtmlVideo", this.controller.element.getIndex() + " preview " + url);
        // The first poster moves the controller from uninit to preview, which builds the container
        // and previewView; without this previewView would still be null for the load below.
        if (this.controller.getScreenMode() == ScreenMode.uninit) {
            this.controller.changeScreenMode(ScreenMode.preview);
        }

        this.controller.previewView.loadPreview(url);
    }

    @Override
    public final void onRemoved() {
        Logger.info( "HtmlVideo", "on video element removed");
        // Play state goes to uninit first, which destroys the player and resets the screen mode.
        // The explicit screen-mode change then covers the case where no player existed. The
        // element is detached and cleared last because both calls read element for logging.
        this.controller.changePlayState(PlayState.uninit);
        this.controller.changeScreenMode(ScreenMode.uninit, new Object[0]);
        this.controller.element.setListener(null);
        this.controller.element = null;
    }

    @Override
    public final void onSrcChanged( String src) {
        Logger.info( "HtmlVideo", this.controller.element.getIndex() + "src change " + src);
        // A src arriving while waiting completes the pending play, which sets the url and
        // prepares; during playback the new src goes straight to the player.
        if (this.controller.playState == PlayState.waitsource) {
            this.controller.changePlayState(PlayState.playing);
        } else if (this.controller.playState == PlayState.playing) {
            this.controller.playerCore.setUrl(src);
        }

    }

    @Override
    public final void onPause() {
        Logger.info( "HtmlVideo", "on video element web view pause");
        // Full screen is left first so the control view returns to the embedded container before
        // the surface is torn down.
        if (this.controller.getScreenMode() == ScreenMode.fullScreen) {
            this.controller.enterEmbedded();
        }

        if (this.controller.playerCore != null && this.controller.surfaceView != null) {
            this.controller.playerCore.release();
            // A copy of the surface's layout params is kept so onResume can restore the same size
            // and position on a fresh SurfaceView.
            this.controller.savedLayoutParams = new RelativeLayout.LayoutParams(this.controller.surfaceView.getLayoutParams());
            // A callback still waiting for the old surface is removed so it cannot bind the player
            // to a surface that is about to be discarded.
            if (this.controller.embedSurfaceCallback != null) {
                this.controller.surfaceView.getHolder().removeCallback(this.controller.embedSurfaceCallback);
                this.controller.embedSurfaceCallback = null;
            }

            this.controller.embedContainer.removeView(this.controller.surfaceView);
            this.controller.surfaceView = null;
        }

    }

    @Override
    public final void onElementPause( Object value) {
        if (HtmlVideoController.class.isInstance(value)) {
            Logger.info( "HtmlVideo", this.controller.element.getIndex() + "pause ");
            // Page pause requests only affect an embedded video that is playing; in full screen or
            // preview they are ignored.
            if (this.controller.getScreenMode() == ScreenMode.embedded) {
                if (this.controller.playState == PlayState.playing) {
                    this.controller.playerCore.pause();
                }
            }
        }

    }

    @Override
    public final void onResume() {
        Logger.info( "HtmlVideo", "on video element web view resume");
        // Nothing is rebuilt unless a player exists, that is, unless the video was past uninit
        // when the web view paused.
        if (this.controller.playerCore != null) {
            this.controller.playerCore.load();
            this.controller.surfaceView = new SurfaceView(this.controller.element.getController().getContext());
            // With no saved params, layoutSurfaceView(0, 0) falls back to a match-parent layout
            // with no centering rule.
            if (this.controller.savedLayoutParams == null) {
                this.controller.layoutSurfaceView(0, 0);
            } else {
                this.controller.surfaceView.setLayoutParams(this.controller.savedLayoutParams);
            }

            this.controller.embedContainer.addView(this.controller.surfaceView);
            // The new surface is added on top, so the control view is raised again to stay visible
            // above it.
            this.controller.embedContainer.bringChildToFront(this.controller.controlView);
            this.controller.savedLayoutParams = null;
            Logger.info( "HtmlVideo", "bind mediaplayer to embeded surface!");
            // If the new surface is already valid the player draws to it at once; otherwise a
            // SurfaceCallback binds it when the surface is created.
            if (this.controller.surfaceView.getHolder().getSurface() != null && this.controller.surfaceView.getHolder().getSurface().isValid()) {
                Logger.info( "HtmlVideo", "set mediaplayer display with embeded surface!");
                this.controller.playerCore.getPlayer().setDisplay(this.controller.surfaceView.getHolder());
            } else {
                this.controller.embedSurfaceCallback = new SurfaceCallback(this.controller, (byte) 0);
                this.controller.surfaceView.getHolder().addCallback(this.controller.embedSurfaceCallback);
            }
        }

    }

    /**
     * Element errors and playing notices are received but cause no action here.
     */
    @Override
    public final void onElementError( Object value) {
    }

    @Override
    public final void onElementPlaying( Object value) {
    }

    /**
     * Package-visible constructor that only delegates to the private one; the byte argument is not
     * used.
     */
    ElementEventListener( VideoElementController controller,  byte ignored) {
        this(controller);
    }
}
