package com.leo.browser.video;

/**
 * Flushes the pending tap events to the gesture listener, unless the listener consumes the tap.<br>
 * <br>
 */
final class TapTimeoutTask implements Runnable {

    final VideoTouchDetector detector;

    TapTimeoutTask(VideoTouchDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        // With the tap bit clear, the buffered events stay queued until the next flush.
        if (detector.gestureListener != null && (detector.enabledGestures & 1) != 0) {
            VideoTouchDetector.flushEvents(detector, !detector.gestureListener.onSingleTap());
        }
    }
}
