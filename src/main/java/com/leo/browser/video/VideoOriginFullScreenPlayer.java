/*
 * Shows a page-supplied full-screen view in a shared overlay and later returns it. Each instance
 * tracks embedded or full-screen mode, and entering full screen registers it in a static list so
 * restoreAll can return every such player at once. The overlay VideoViewContainer is static and
 * built lazily on the activity given by setActivity; reset drops both, so the next entry builds a
 * new container.
 */
package com.leo.browser.video;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import java.util.ArrayList;

public final class VideoOriginFullScreenPlayer {

    private static Activity activity;
    private static VideoViewContainer container;
    /**
     * Players entered into full screen: enterFullScreen adds, exitFullScreen and a handled back
     * press remove, restoreAll empties.
     */
    private static ArrayList<VideoOriginFullScreenPlayer> players;
    PlayerMode state;
    private WebChromeClient.CustomViewCallback customViewCallback;

    static {
        container = null;
        players = new ArrayList();
    }

    public static void reset() {
        container = null;
        activity = null;
    }

    public static void setActivity(Activity activity) {
        VideoOriginFullScreenPlayer.activity = activity;
    }

    private static void unregister(VideoOriginFullScreenPlayer player) {
        players.remove(player);
    }

    /**
     * Only embedded and full-screen transitions act. Leaving full screen hides the container and
     * clears the callback; entering needs data[0] as the view and data[1] as its callback, and
     * only a FrameLayout view is shown. The new mode is recorded either way, even when no view was
     * shown.
     */
    private void setState(PlayerMode state, Object... data) {
        if (this.state != state) {
            if (state == PlayerMode.embedded) {
                if (this.state == PlayerMode.fullScreen) {
                    VideoViewContainer container = getContainer();
                    container.hide();
                    // the chromium callback must not be notified here
                    if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                        customViewCallback.onCustomViewHidden();
                    }
                    customViewCallback = null;
                }
            } else if (state == PlayerMode.fullScreen && this.state == PlayerMode.embedded) {
                View view = (View) data[0];
                if (view instanceof FrameLayout) {
                    FrameLayout v = (FrameLayout) view;
                    customViewCallback = (WebChromeClient.CustomViewCallback) data[1];
                    container = getContainer();
                    container.show(v);
                }
            }
        }
        this.state = state;
    }

    public static void restoreAll() {
        for (VideoOriginFullScreenPlayer player : players) {
            player.setState(PlayerMode.embedded);
        }
        players.clear();
    }

    public static void detach() {
    }

    /**
     * Requires setActivity first. After reset() clears it, the next call builds a new container.
     */
    private static VideoViewContainer getContainer() {
        if (container == null) {
            container = new VideoViewContainer(activity);
        }
        return container;
    }

    /**
     * Registers the player after the transition so restoreAll can bring it back.
     */
    public final void enterFullScreen(View newView, WebChromeClient.CustomViewCallback callback) {
        setState(PlayerMode.fullScreen, newView, callback);
        players.add(this);
    }

    /**
     * Sets the mode directly without hiding anything; enterFullScreen only acts when the current
     * mode is embedded, so this must run first.
     */
    public final void setEmbedded() {
        state = PlayerMode.embedded;
    }

    public final void exitFullScreen() {
        setState(PlayerMode.embedded);
        unregister(this);
    }

    /**
     * Returns false when the press was used to leave full screen, true when the player was already
     * embedded.
     */
    public final boolean handleBackPress() {
        if (state == PlayerMode.fullScreen) {
            setState(PlayerMode.embedded);
            unregister(this);
            return false;
        }
        return true;
    }
}
