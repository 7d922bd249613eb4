/*
 * Receives the gestures VideoTouchDetector recognises; a false result generally makes the detector
 * replay the queued touch events.
 */
package com.leo.browser.video;

import android.view.MotionEvent;

public interface GestureCallback {

    void replayTouchEvent(MotionEvent event);

    boolean onSingleTap();

    boolean onDoubleTap();

    boolean onHorizontalSwipe();

    boolean onVolumeSwipe(float y, float startY);

    boolean onBrightnessSwipe(float y, float startY);

    boolean onGestureStart(GestureType state);

    boolean onGestureEnd();
}
