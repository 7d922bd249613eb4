/*
 * Per-touch gesture kinds; copyValues returns a fresh array on every call.
 */
package com.leo.browser.video;

public enum GestureType {
    touch_singleTap, touch_doubleTap, touch_moveHorizontal, touch_moveVerticalLeft, touch_moveVerticalRight;

    public static GestureType[] copyValues() {
        return GestureType.values().clone();
    }
}
