/*
 * Drives native playback of one page video element. It owns a black RelativeLayout embed container
 * that holds the control view, the poster preview and a SurfaceView, plus an HtmlVideoPlayer
 * wrapping a MediaPlayer. Two state machines share this state: changePlayState creates, prepares
 * and destroys the player, and changeScreenMode builds the views, registers with the page helper
 * and moves the control view between embedded and full screen. Transitions that skip a step
 * recurse through the intermediate state. The element's ElementEventListener drives both machines
 * from page events.
 */
package com.leo.browser.video;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.browser.util.Logger;

public final class VideoElementController {
    RelativeLayout embedContainer;
    /**
     * Null before the player is created and between a web view pause and resume.
     */
    SurfaceView surfaceView;
    VideoElement element;
    PlayState playState;
    PreviewView previewView;
    private ScreenMode screenMode;
    HtmlVideoPlayer playerCore;
    VideoElementControlView controlView;
    /**
     * Holds a copy of the surface's layout params from onPause until onResume restores them; null
     * otherwise.
     */
    ViewGroup.LayoutParams savedLayoutParams;
    /**
     * Set only on entering full screen with a callback argument; while set, leaving full screen
     * also pauses the player.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Callback waiting for the surface to become valid, or null when the player is already bound
     * or no bind is pending.
     */
    SurfaceCallback embedSurfaceCallback;

    public VideoElementController(VideoElement element) {
        this.element = element;
        // The listener is attached before anything else so page events can start the state
        // machines; both machines begin at uninit.
        this.element.setListener(new ElementEventListener(this, (byte) 0));
        this.screenMode = ScreenMode.uninit;
        this.playState = PlayState.uninit;
    }

    void layoutSurfaceView(int videoWidth, int videoHeight) {
        if (this.surfaceView != null) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int containWidth = this.embedContainer.getWidth();
            int containHeight = this.embedContainer.getHeight();
            // Fit the surface inside the container while keeping the video's aspect ratio.
            if (videoWidth != 0 && videoHeight != 0 && containWidth != 0 && containHeight != 0) {
                // Ratios are height over width. For a 1920x1080 video (0.5625) in a 1000x800
                // container (0.8) the video is wider, so the width fills and the height becomes
                // 1000 × 0.5625 = 562. For 480x640 (1.333) the height fills and the width becomes
                // 800 / 1.333 = 600.
                float videoRatio = (float) videoHeight / (float) videoWidth;
                float containerRatio = (float) containHeight / (float) containWidth;
                if (videoRatio > containerRatio) {
                    p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    p.width = (int) ((float) containHeight / videoRatio);
                } else {
                    p.height = (int) ((float) containWidth * videoRatio);
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // Centering applies only when every size is known; with any zero the surface stays
                // match-parent with no rule.
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            Logger.info( "HtmlVideo", "layout surface view size to " + p.width + " " + p.height);
            this.surfaceView.setLayoutParams(p);
        }

    }

    /**
     * Returns true when the state changed and false when the target equals the current state or
     * the transition is refused.
     */
    boolean changePlayState(PlayState state) {
        boolean changed = false;
        Logger.info( "HtmlVideo", "video element " + this.element.getIndex() + "try enter state " + this.playState);
        if (state != this.playState) {
            if (this.playState == PlayState.uninit) {
                // Entering inited first enters embedded, building the views through preview if
                // needed, so embedContainer and controlView exist before they are used below.
                if (state == PlayState.inited) {
                    this.changeScreenMode(ScreenMode.embedded);
                    MediaPlayer mediaPlayer;
                    if (this.playerCore != null) {
                        Logger.warn("HtmlVideo", "recreate media player!");
                    }

                    Logger.info( "HtmlVideo", "create media player");
                    this.playerCore = new HtmlVideoPlayer();
                    mediaPlayer = new MediaPlayer();
                    this.playerCore.bind(this.element, mediaPlayer);
                    this.playerCore.setSizeListener(new PlayerSizeListener(this, (byte) 0));
                    this.controlView.setVideoControl(this.playerCore);
                    // The surface is created only if missing, which happens on first init or after
                    // a web view pause dropped it. The control view is raised so the new surface
                    // does not cover it.
                    if (this.surfaceView == null) {
                        this.surfaceView = new SurfaceView(this.element.getController().getContext());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        this.surfaceView.setLayoutParams(params);
                        this.embedContainer.addView(this.surfaceView);
                        this.embedContainer.bringChildToFront(this.controlView);
                    }

                    Logger.info( "HtmlVideo", "bind mediaplayer to embeded surface!");
                    // If the surface is already valid the player draws to it now; otherwise
                    // SurfaceCallback binds it once the surface is created.
                    if (this.surfaceView.getHolder().getSurface() != null && this.surfaceView.getHolder().getSurface().isValid()) {
                        Logger.info("HtmlVideo", "set mediaplayer display with embeded surface!");
                        mediaPlayer.setDisplay(this.surfaceView.getHolder());
                    } else {
                        this.embedSurfaceCallback = new SurfaceCallback(this, (byte) 0);
                        this.surfaceView.getHolder().addCallback(this.embedSurfaceCallback);
                    }
                } else if (state == PlayState.waitsource) {
                    // Starting from uninit always passes through inited. The inner call records
                    // inited, so the second call starts from inited and performs the real step.
                    this.changePlayState(PlayState.inited);
                    this.changePlayState(PlayState.waitsource);
                } else if (state == PlayState.playing) {
                    this.changePlayState(PlayState.inited);
                    this.changePlayState(PlayState.playing);
                }
            } else if (this.playState == PlayState.inited) {
                if (state == PlayState.uninit) {
                    // The display is detached before the player is destroyed. The screen mode then
                    // returns to uninit, which unregisters this controller from the page helper.
                    MediaPlayer mediaPlayer = this.playerCore.getPlayer();
                    Logger.info( "HtmlVideo", "unbind mediaplayer from embeded surface!");
                    mediaPlayer.setDisplay(null);
                    this.playerCore.destroy();
                    this.changeScreenMode(ScreenMode.uninit);
                } else if (state == PlayState.playing) {
                    // Playing starts by handing the element's current src to the player and
                    // preparing it. Reaching waitsource from inited only records the state.
                    this.playerCore.setUrl(this.element.getSrc());
                    this.playerCore.prepare();
                } else if (state != PlayState.waitsource) {
                    return changed;
                }
            } else if (this.playState == PlayState.waitsource) {
                if (state == PlayState.uninit) {
                    // Leaving waitsource for uninit goes through inited so the player is destroyed
                    // there; waitsource to inited only records the state.
                    this.changePlayState(PlayState.inited);
                    this.changePlayState(PlayState.uninit);
                } else if (state == PlayState.playing) {
                    this.playerCore.setUrl(this.element.getSrc());
                    this.playerCore.prepare();
                }
            } else if (this.playState == PlayState.playing && state != PlayState.inited) {
                if (state != PlayState.uninit) {
                    return changed;
                }

                this.changePlayState(PlayState.inited);
                this.changePlayState(PlayState.uninit);
            }

            Logger.info( "HtmlVideo", "video element " + this.element.getIndex() + " enter state " + this.playState);
            // The target is recorded after its side effects; any recursive calls above have
            // already set the intermediate states.
            this.playState = state;
            changed = true;
        }

        return changed;
    }

    /**
     * Unregisters this controller from the page helper; it is called on every transition to
     * ScreenMode.uninit.
     */
    private void removeFromManager() {
        this.element.getController().getHelper().removePlayer(this);
    }

    public final HtmlVideoPlayer getPlayerCore() {
        return this.playerCore;
    }

    /**
     * Returns true when the mode changed and false when it was already current or the transition
     * is not supported. The optional value is read only on embedded to fullScreen, where its first
     * entry is the CustomViewCallback.
     */
    public final boolean changeScreenMode(ScreenMode newMode, Object... value) {
        boolean changed = true;
        Logger.info( "HtmlVideo", "video element " + this.element.getIndex() + "try enter screen mode" + this.screenMode);
        if (this.screenMode != newMode) {
            if (this.screenMode == ScreenMode.uninit) {
                // Preview builds the whole embedded container. The control view is added first and
                // the preview is added after it, so the poster covers the controls until embedded
                // hides it. The controller then registers with the page helper.
                if (newMode == ScreenMode.preview) {
                    if (this.embedContainer != null || this.controlView != null || this.surfaceView != null) {
                        Logger.warn("HtmlVideo", "recreate embeded container!");
                    }

                    this.embedContainer = new RelativeLayout(this.element.getController().getContext());
                    this.embedContainer.setBackgroundResource(android.R.color.black);
                    this.controlView = (VideoElementControlView) LayoutInflater.from(this.element.getController().getContext()).inflate(R.layout.video_embed_control_view, null);
                    this.controlView.setPlayer(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    this.controlView.setLayoutParams(params);
                    this.embedContainer.addView(this.controlView);
                    this.previewView = new PreviewView(this);
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    this.previewView.getView().setLayoutParams(params);
                    this.embedContainer.addView(this.previewView.getView());
                    this.element.getController().getHelper().addPlayer(this);
                } else {
                    // uninit can reach embedded only by passing through preview; fullScreen from
                    // uninit is refused.
                    if (newMode != ScreenMode.embedded) {
                        return false;
                    }

                    this.changeScreenMode(ScreenMode.preview);
                    this.changeScreenMode(ScreenMode.embedded);
                }
            } else if (this.screenMode == ScreenMode.preview) {
                if (newMode == ScreenMode.embedded) {
                    // The preview is only hidden, not removed, so its view stays in the container.
                    this.previewView.getView().setVisibility(View.GONE);
                } else {
                    if (newMode != ScreenMode.uninit) {
                        return false;
                    }

                    // Going back to uninit unregisters the controller but leaves the views in
                    // place; a later preview entry rebuilds them and logs a warning.
                    this.removeFromManager();
                }
            } else if (this.screenMode == ScreenMode.fullScreen) {
                if (newMode == ScreenMode.embedded) {
                    // Leaving full screen detaches the player from HtmlVideoController and asks
                    // the helper to exit full screen. The control view, which was removed on
                    // entry, is then re-added, rebound to the player and raised.
                    HtmlVideoController.getController().attachPlayer(null);
                    this.element.getController().getHelper().exitFullScreen();
                    this.embedContainer.addView(this.controlView);
                    this.controlView.setVideoControl(this.playerCore);
                    this.controlView.bringToFront();
                    // A callback present means full screen came with a custom view, and playback
                    // is paused on return; the callback is then cleared either way.
                    if (this.customViewCallback != null) {
                        this.playerCore.pause();
                    }

                    this.customViewCallback = null;
                } else {
                    if (newMode != ScreenMode.uninit) {
                        return false;
                    }

                    HtmlVideoController.getController().attachPlayer(null);
                    this.element.getController().getHelper().exitFullScreen();
                    this.removeFromManager();
                }
            } else if (this.screenMode == ScreenMode.embedded) {
                if (newMode == ScreenMode.fullScreen) {
                    // When the first vararg is non-null it is kept as the custom view callback for
                    // CustomViewHideTask and for the pause on return.
                    if (value != null && value[0] != null) {
                        this.customViewCallback = (WebChromeClient.CustomViewCallback) value[0];
                    }

                    // The hide notification is posted rather than called, so it runs after this
                    // transition has finished and the mode has been recorded.
                    this.controlView.post(new CustomViewHideTask(this));
                    HtmlVideoController.getController().attachPlayer(this);
                    this.element.getController().getHelper().enterFullScreen(this);
                    // The control view leaves the embedded container during full screen; returning
                    // to embedded adds it back.
                    this.embedContainer.removeView(this.controlView);
                } else {
                    if (newMode != ScreenMode.uninit) {
                        return false;
                    }

                    this.removeFromManager();
                }
            }

            // The new mode is recorded after its side effects; recursive calls above have already
            // stored any intermediate mode.
            this.screenMode = newMode;
            Logger.info( "HtmlVideo", "video element " + this.element.getIndex() + "enter screen mode" + this.screenMode);
        } else {
            changed = false;
        }

        return changed;
    }

    public final VideoElement getElement() {
        // Returns null after the element reports removal, because ElementEventListener clears the
        // field then.
        return this.element;
    }

    /**
     * Works from every mode: full screen is exited, uninit builds the views through preview, and
     * preview hides the poster.
     */
    public final void enterEmbedded() {
        this.changeScreenMode(ScreenMode.embedded);
    }

    public final RelativeLayout getEmbedContainer() {
        return this.embedContainer;
    }

    public final ScreenMode getScreenMode() {
        return this.screenMode;
    }
}
