/*
 * Handles the touch detector's gestures for an inline page video. Single taps keep the base class
 * behaviour of toggling the control bar, and the false returns below leave swipes and gesture
 * start and end unclaimed.
 */
package com.leo.browser.video;

import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Inline element gestures: swipes are declined, a double tap enters full screen, and replayed
 * touches go to the webview.
 */
final class VideoElementGestureHandler extends ControlBarTapGesture {

    final VideoElementControlView elementControl;

    private VideoElementGestureHandler(VideoElementControlView view) {
        super(view);
        elementControl = view;
    }

    /**
     * The byte parameter is ignored; this constructor only makes the private one reachable within
     * the package.
     */
    VideoElementGestureHandler(VideoElementControlView view, byte b) {
        this(view);
    }

    @Override
    public final boolean onBrightnessSwipe(float y, float startY) {
        return false;
    }

    @Override
    public final boolean onGestureEnd() {
        return false;
    }

    @Override
    public final boolean onGestureStart(GestureType gesture) {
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

    /**
     * Maps the event from the element control's coordinates into the webview that owns the
     * element, so the replayed touch reaches the page at the matching point.
     */
    @Override
    public final void replayTouchEvent(MotionEvent e) {
        WebView view = elementControl.mPlayer.getElement().getController().getWebview();
        view.dispatchTouchEvent(VideoTouchDetector.translateEventToView(e, elementControl, view));
    }

    @Override
    public final boolean onDoubleTap() {
        elementControl.tryEnterFullscreen();
        return true;
    }
}
