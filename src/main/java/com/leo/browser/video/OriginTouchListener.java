/*
 * Sends the control view's touches into a VideoTouchDetector wired to an OriginGestureHandler for
 * the same view. Taps are replayed to the embedded video, and vertical swipes change brightness or
 * volume.
 */
package com.leo.browser.video;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for origin video fullscreen control view.
 */
final class OriginTouchListener implements View.OnTouchListener {

    final VideoOriginFullScreenControlView view;
    private VideoTouchDetector gestureDetector;

    public OriginTouchListener(VideoOriginFullScreenControlView view) {
        this.view = view;

        gestureDetector = new VideoTouchDetector();
        gestureDetector.setGestureListener(new OriginGestureHandler(view));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouch(v, event);
    }
}
