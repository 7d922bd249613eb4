/*
 * Turns vertical drag distance into percent changes, with steps scaled so a drag over the full
 * screen height moves a value by 100 points. Taps return false, so the detector replays queued
 * events to the embedded video view. Brightness stays in this handler across swipes. Volume is
 * read again at the start of each right-hand swipe, so changes made elsewhere are picked up.
 */
package com.leo.browser.video;

import android.view.MotionEvent;

import com.cool1.coolbrowser.R;

/**
 * Vertical swipes on the left half change the brightness, on the right half the volume.
 * The initial brightness is read with getBrightnessPercent() on creation,
 * the initial volume with getVolPercent() when a right vertical swipe starts.
 */
final class OriginGestureHandler implements GestureCallback {

    final VideoOriginFullScreenControlView view;
    /**
     * Values are kept as floats so small per-event deltas add up between the int updates sent to
     * the view.
     */
    private float volumeStep = 0, volumeValue = 0, brightnessStep = 0, brightnessValue = 0, screenHeight;

    public OriginGestureHandler(VideoOriginFullScreenControlView view) {
        this.view = view;

        screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;
        // With heightPixels 1920, each step is about 0.052 percent per pixel.
        brightnessStep = 100f / screenHeight;
        volumeStep = 100f / screenHeight;

        brightnessValue = view.getBrightnessPercent();
    }

    @Override
    public boolean onSingleTap() {
        return false;
    }

    @Override
    public boolean onDoubleTap() {
        return false;
    }

    @Override
    public void replayTouchEvent(MotionEvent event) {
        // Replays go only to the embedded video view; without one they are dropped.
        if (view.mEmbeddedVideoView != null) {
            view.mEmbeddedVideoView.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean onVolumeSwipe(float y, float startY) {
        // The detector passes the previous event's y as startY, so this adds a per-event delta:
        // moving up from 800 to 600 adds 200 x 0.052, about 10.4.
        volumeValue = (startY - y) * volumeStep + volumeValue;
        if (volumeValue < 0)
            volumeValue = 0;
        if (volumeValue > 100)
            volumeValue = 100;
        view.setVolByPercent((int) volumeValue);
        // The cast truncates, so 10.9 is shown and applied as 10.
        view.updateVolCenterNotify((int) volumeValue);
        return true;
    }

    @Override
    public boolean onBrightnessSwipe(float y, float startY) {
        brightnessValue = (startY - y) * brightnessStep + brightnessValue;

        // Brightness is never allowed below 1; volume may reach 0.
        if (brightnessValue < 1)
            brightnessValue = 1;
        if (brightnessValue > 100)
            brightnessValue = 100;

        view.setBrightnessPercent((int) brightnessValue);
        view.updateBrightnessCenterNotify((int) brightnessValue);

        return true;
    }

    @Override
    public boolean onHorizontalSwipe() {
        return true;
    }

    @Override
    public boolean onGestureEnd() {
        // Ends every swipe type by hiding the centre indicator, including horizontal swipes, which
        // never showed it.
        view.hideCenterNotifyView();
        return true;
    }

    @Override
    public boolean onGestureStart(GestureType state) {
        if (state == GestureType.touch_moveVerticalLeft) {
            view.showCenterNotifyView(R.drawable.vod_player_center_brightness, "", "");
            view.updateBrightnessCenterNotify((int) brightnessValue);
        } else if (state == GestureType.touch_moveVerticalRight) {
            // Volume is resynced from the view each time, unlike brightness.
            volumeValue = view.getVolPercent();
            view.showCenterNotifyView(R.drawable.vod_player_center_vol, "", "");
            view.updateVolCenterNotify((int) volumeValue);
        }
        return true;
    }
}
