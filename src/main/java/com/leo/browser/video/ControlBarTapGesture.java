package com.leo.browser.video;

public abstract class ControlBarTapGesture implements GestureCallback {

    final VideoControlView controlView;

    protected ControlBarTapGesture(VideoControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public final boolean onSingleTap() {
        // A tap toggles the control bar and is always reported as consumed.
        if (controlView.isControlBarVisible()) {
            controlView.hideControlBar();
        } else {
            controlView.showControlBarOnce();
        }
        return true;
    }
}
