/*
 * Owns one VideoFullScreenControlView, which it creates on the first attachPlayer and reuses
 * afterwards, and places it inside the embed container of the bound player. Every state change
 * goes through changeState, which allows only the transitions shown in FullScreenBindState.
 * attachPlayer walks uninit to inited to bound. Calling attachPlayer while bound first unbinds the
 * current player. Key and back events reach the control view only in the bound state.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.cool1.coolbrowser.R;
import com.leo.browser.util.Logger;

/**
 * Binds a <code>VideoElementController</code> to a full-screen control view
 * (<code>VideoFullScreenControlView</code>) and tracks the binding state.
 */
public final class FullScreenPlayerController {

    /**
     * Used to inflate the control view and to initialise it.
     */
    private Activity activity;

    /**
     * Starts as uninit; nothing here moves it back to uninit, and release leaves it unchanged.
     */
    private FullScreenBindState state;
    private VideoFullScreenControlView fullScreenView;
    private VideoElementController player;

    public FullScreenPlayerController(Activity mContext) {
        this.activity = mContext;
        this.state = FullScreenBindState.uninit;
    }

    /**
     * Applies one transition allowed by FullScreenBindState and returns true. The same state or any other
     * transition returns false and changes nothing.
     */
    private boolean changeState(FullScreenBindState newState, Object... extra) {
        // Logs the state before the change, not the requested one.
        Logger.info("HtmlVideo", "full screen player try to enter play state " + state);
        if (state == newState)
            return false;
        // The uninit state only allows inited: the control view is inflated and initialised once,
        // and this controller is passed to it.
        if (state == FullScreenBindState.uninit) {
            if (newState == FullScreenBindState.inited) {
                if (fullScreenView != null) {
                    Logger.warn("HtmlVideo", "recreate full screen container!");
                }
                Logger.info("HtmlVideo", "create full screen container");
                fullScreenView = (VideoFullScreenControlView) LayoutInflater.from(activity)
                        .inflate(R.layout.video_fullscreen_control_view, null);
                fullScreenView.initInActivity(activity);
                fullScreenView.setPlayer(this);
            } else {
                return false;
            }
        } else if (state == FullScreenBindState.inited) {
            if (newState == FullScreenBindState.bound) {
                // extra[0] must be the VideoElementController to bind; calling without it throws
                // ArrayIndexOutOfBoundsException. The local shadows the field until the field is
                // set below.
                VideoElementController player = (VideoElementController) extra[0];
                Logger.info("HtmlVideo", "bind mediaplayer to full screen container");
                fullScreenView.setVideoControl(player.getPlayerCore());
                // The control view goes inside the player's embed container and is raised above
                // the video content.
                player.getEmbedContainer().addView(fullScreenView);
                fullScreenView.bringToFront();
                this.player = player;
            } else {
                return false;
            }
        } else if (state == FullScreenBindState.bound) {
            if (newState == FullScreenBindState.inited) {
                Logger.info("HtmlVideo", "unbind mediaplayer from full screen container");
                // The player core is detached before the view leaves the container, and the player
                // reference is dropped.
                fullScreenView.setVideoControl(null);
                player.getEmbedContainer().removeView(fullScreenView);
                this.player = null;
            } else {
                return false;
            }
        }
        // Reached only after one of the three allowed transitions.
        this.state = newState;
        Logger.info("HtmlVideo", "full screen player enter play state " + state);
        return true;
    }

    /**
     * Only tears down the view's activity hooks; state and player stay as they were.
     */
    public final void release() {
        if (fullScreenView != null) {
            fullScreenView.uninitInActivity();
        }
    }

    /**
     * With A bound, attachPlayer(B) unbinds A through the inited transition, then binds B.
     * attachPlayer(null) while bound leaves the state inited with no player; from uninit it only
     * creates the view.
     */
    public final void attachPlayer(VideoElementController mPlayer) {
        changeState(FullScreenBindState.inited);
        if (mPlayer != null) {
            changeState(FullScreenBindState.bound, mPlayer);
        }
    }

    /**
     * Returns the control view's result when bound, and false when the event was not handled.
     */
    public final boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (state == FullScreenBindState.bound) {
            return fullScreenView.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Handles the back press while a player is bound. Returns true if the caller
     * should handle the back press itself.
     */
    public final boolean onBackPressed() {
        // Bound and locked: the touch-when-locked path runs and the press is consumed. Bound and
        // unlocked: the player returns to embedded mode. Unbound: returns true so the caller
        // handles it.
        if (state == FullScreenBindState.bound) {
            if (fullScreenView.isLocked()) {
                fullScreenView.onTouchWhenLocked();
            } else {
                player.enterEmbedded();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless a player is bound; otherwise the work passes to the element's helper.
     */
    public final void fitLayoutToWebView() {
        if (state == FullScreenBindState.bound) {
            player.getElement().getController().getHelper().fitLayoutToWebView();
        }
    }

    /**
     * Null unless the state is bound.
     */
    public final VideoElementController getElementController() {
        return player;
    }

    /**
     * There is no guide to the normal window, so nothing is shown.
     */
    public final void showGuideToNormal() {
    }

    /**
     * Empty, like showGuideToNormal.
     */
    public final void hideGuide() {
    }
}
