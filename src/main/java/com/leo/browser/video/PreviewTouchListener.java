/*
 * Gesture callback for the poster preview. A single or double tap moves the controller to playing,
 * which creates the player and prepares or waits for the source. Swipes and gesture start and end
 * are declined by returning false. Touches handed back for replay are translated from the preview
 * container's coordinates into the page WebView and dispatched there.
 */
package com.leo.browser.video;

import android.view.MotionEvent;
import android.webkit.WebView;

final class PreviewTouchListener implements GestureCallback {
    final PreviewView preview;

    private PreviewTouchListener( PreviewView preview) {
        this.preview = preview;
    }

    @Override
    public final boolean onDoubleTap() {
        this.preview.controller.changePlayState(PlayState.playing);
        return true;
    }

    @Override
    public final boolean onGestureStart(GestureType type) {
        // Returning false declines the gesture; no swipe changes anything while only the poster is
        // shown.
        return false;
    }

    @Override
    public final boolean onBrightnessSwipe(float y, float startY) {
        return false;
    }

    @Override
    public final boolean onHorizontalSwipe() {
        return false;
    }

    @Override
    public final boolean onVolumeSwipe(float y, float startY) {
        return false;
    }

    @Override
    public final boolean onGestureEnd() {
        return false;
    }

    @Override
    public final void replayTouchEvent( MotionEvent e) {
        // The WebView is fetched fresh through the element at each replay, so this listener holds
        // no reference to it.
        WebView webView = this.preview.controller.element.getController().getWebview();
        webView.dispatchTouchEvent(VideoTouchDetector.translateEventToView(e, this.preview.container, webView));
    }

    @Override
    public final boolean onSingleTap() {
        this.preview.controller.changePlayState(PlayState.playing);
        return true;
    }

    PreviewTouchListener( PreviewView preview,  byte ignored) {
        this(preview);
    }
}
