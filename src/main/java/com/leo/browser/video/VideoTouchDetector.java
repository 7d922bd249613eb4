/*
 * Sorts single-touch streams into taps, double taps, horizontal swipes, and vertical swipes on the
 * left or right half. Copies of events are queued until a gesture is recognised. If the listener
 * declines the gesture by returning false, the queue is replayed through replayTouchEvent;
 * otherwise it is discarded. A first tap waits for the double-tap window through TapTimeoutTask,
 * and a second up inside the window reports a double tap instead. The dispatching flag makes
 * onTouch return false for events that arrive during a replay.
 */
package com.leo.browser.video;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class VideoTouchDetector implements View.OnTouchListener {

    private static final String TAG = VideoTouchDetector.class.getName();

    /**
     * Measured between consecutive up events, since lastTapTime is stamped on up.
     */
    private static final long DOUBLE_TAP_DELTA_TIME = 200;
    private long lastTapTime = 0;

    /**
     * Thresholds in view-local pixels. Down at (100,100) and a move to (160,110) gives dx 60 > 50,
     * so it becomes a horizontal swipe. Horizontal is checked first, so a diagonal past both
     * thresholds counts as horizontal.
     */
    private static final float MOVE_DELTA_X = 50;
    private static final float MOVE_DELTA_Y = 50;
    private float downX = 0, downY = 0;

    // enabled gesture bits: 1 tap, 2 double tap, 4 move
    public int enabledGestures = 7;

    private GestureType gestureState = GestureType.touch_singleTap;
    GestureCallback gestureListener = null;

    // whether pending touch events are currently being replayed to the listener
    private boolean dispatching = false;
    // touch events queue
    private ArrayList pendingEvents = new ArrayList();

    private TapTimeoutTask tapTimeoutTask = new TapTimeoutTask(this);

    /**
     * Changes the given event in place and returns it. Window offsets move the point: fromView at
     * window y 100 and toView at 0 turn y 50 into 150.
     */
    public static MotionEvent translateEventToView(MotionEvent ev, View fromView, View toView) {
        int fromV[] = new int[2];
        fromView.getLocationInWindow(fromV);
        int toV[] = new int[2];
        toView.getLocationInWindow(toV);
        float x = ev.getX() + fromV[0] - toV[0];
        float y = ev.getY() + fromV[1] - toV[1];
        ev.setLocation(x, y);

        return ev;
    }

    private void recordEvent(MotionEvent ev) {
        // keep a copy of the passed in MotionEvent object
        pendingEvents.add(MotionEvent.obtain(ev));
    }

    /**
     * Package-level access to the private flush for TapTimeoutTask.
     */
    static void flushEvents(VideoTouchDetector detector, boolean playback) {
        detector.flushPendingEvents(playback);
    }

    /**
     * Replays the queued copies in arrival order when asked, and always empties the queue
     * afterwards.
     */
    private void flushPendingEvents(boolean playback) {
        if (playback) {
            dispatching = true;
            for (Object o : pendingEvents) {
                MotionEvent e = (MotionEvent) o;
                if (gestureListener != null) {
                    gestureListener.replayTouchEvent(e);
                }
            }
            dispatching = false;
        }
        pendingEvents.clear();
    }

    public final void setGestureListener(GestureCallback gl) {
        this.gestureListener = gl;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Starts as true, so every event is swallowed unless a swipe callback returns false.
        boolean consumed = true;

        if (dispatching) {
            return false;
        }

        int action = event.getAction();
        // The mask drops the pointer index; pointer-down and pointer-up events fall through to the
        // default case.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                recordEvent(event);
                // Each down resets the gesture to a tap; lastTapTime is kept so a double tap can
                // span two downs.
                gestureState = GestureType.touch_singleTap;
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();

                // Moves are only queued while the touch still looks like a tap; once a swipe is
                // recognised they go straight to the callbacks.
                if (gestureState == GestureType.touch_singleTap) {
                    recordEvent(event);
                    boolean moved = false;
                    float width = v.getWidth();
                    if (gestureState == GestureType.touch_singleTap) {
                        if (Math.abs(x - downX) > MOVE_DELTA_X) {
                            gestureState = GestureType.touch_moveHorizontal;
                            // With no listener or bit 4 cleared, the state still changes, but the
                            // queue stays until the up clears it without replay.
                            if (gestureListener != null && (enabledGestures & 4) != 0) {
                                flushPendingEvents(!gestureListener.onGestureStart(gestureState));
                            }
                            moved = true;
                        } else if (Math.abs(y - downY) > MOVE_DELTA_Y) {
                            // The side is chosen by x when the threshold is crossed, measured
                            // against half the view's width.
                            if (x < width / 2) {
                                gestureState = GestureType.touch_moveVerticalLeft;
                                if (gestureListener != null && (enabledGestures & 4) != 0) {
                                    flushPendingEvents(!gestureListener.onGestureStart(gestureState));
                                }
                                moved = true;
                            } else {
                                gestureState = GestureType.touch_moveVerticalRight;
                                if (gestureListener != null && (enabledGestures & 4) != 0) {
                                    flushPendingEvents(!gestureListener.onGestureStart(gestureState));
                                }
                                moved = true;
                            }
                        }
                    }
                    // The baseline is reset to the point where the swipe was recognised, so the
                    // first swipe delta starts there and not at the down point.
                    if (moved) {
                        downX = x;
                        downY = y;
                    }
                } else {
                    // Each move passes the previous event's y as the start and then updates it, so
                    // the handlers get per-event deltas; their result becomes this event's return
                    // value.
                    if (gestureListener != null && (enabledGestures & 4) != 0) {
                        if (gestureState == GestureType.touch_moveHorizontal) {
                            consumed = gestureListener.onHorizontalSwipe();
                        } else if (gestureState == GestureType.touch_moveVerticalLeft) {
                            consumed = gestureListener.onBrightnessSwipe(y, downY);
                        } else if (gestureState == GestureType.touch_moveVerticalRight) {
                            consumed = gestureListener.onVolumeSwipe(y, downY);
                        }
                    }
                    downX = x;
                    downY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                recordEvent(event);
                // onTouch only ever sets singleTap or one of the three swipe states, so the
                // default case covers every swipe.
                switch (gestureState) {
                    default:
                        if (gestureListener != null && (enabledGestures & 4) != 0) {
                            consumed = gestureListener.onGestureEnd();
                        }
                        // The up ends the swipe here and is not kept for the next tap's replay.
                        flushPendingEvents(false);
                        break;
                    case touch_singleTap:
                        // First up at t=1000 and second at t=1150: 150 <= 200 gives a double tap.
                        // The queue still holds both taps' events because the pending single tap
                        // is cancelled. Resetting lastTapTime makes a third up start a new tap.
                        long now = System.currentTimeMillis();
                        if (now - lastTapTime <= DOUBLE_TAP_DELTA_TIME) {
                            lastTapTime = 0;
                            v.removeCallbacks(tapTimeoutTask);
                            if (gestureListener != null && (enabledGestures & 2) != 0) {
                                flushPendingEvents(!gestureListener.onDoubleTap());
                            }
                            // Tap ups report consumed; delivery to the video happens later, only
                            // through replay.
                            return consumed;
                        } else {
                            lastTapTime = now;
                            // Runs after the double-tap window unless a second up cancels it.
                            v.postDelayed(tapTimeoutTask, DOUBLE_TAP_DELTA_TIME);
                            return consumed;
                        }
                }
                break;
            }
            default: {
                break;
            }
        }
        return consumed;
    }
}
