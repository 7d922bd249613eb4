/*
 * Routes touches on the video control. While lock screen is enabled and the view is locked, every
 * touch goes to onTouchWhenLocked and is consumed; otherwise a VideoTouchDetector reports gestures
 * to the view's proxy listener.
 */
package com.leo.browser.video;

import android.view.MotionEvent;
import android.view.View;

public final class VideoControlTouchListener implements View.OnTouchListener {

    final VideoControlView controlView;
    private VideoTouchDetector touchDetector;

    public VideoControlTouchListener(VideoControlView view) {
        controlView = view;
        touchDetector = new VideoTouchDetector();
        touchDetector.setGestureListener(view.getProxyTouchListener());
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result;
        if (controlView.isLockScreenEnabled() && controlView.mLocked) {
            controlView.onTouchWhenLocked();
            result = true;
        } else {
            result = touchDetector.onTouch(v, event);
        }
        return result;
    }
}
