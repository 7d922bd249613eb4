/*
 * Turns vertical touch_moveVerticalLeft and touch_moveVerticalRight gestures on the full-screen
 * player into brightness and volume changes, shown in the view's center notification overlay.
 * onGestureStart shows the matching icon and current value. Each swipe event adjusts a float
 * percentage kept in this object and pushes it to the view. onGestureEnd hides the overlay.
 * Horizontal swipes are accepted with no effect, and replayed touches are dropped.
 */
package com.leo.browser.video;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.cool1.coolbrowser.R;

final class BrightnessVolumeGesture extends ControlBarTapGesture {
    private float volumeStep;
    private float currentVolume;
    private float brightnessStep;
    private float currentBrightness;
    final VideoFullScreenControlView view;
    private float screenHeight;

    public BrightnessVolumeGesture( VideoFullScreenControlView view) {
        super(view);
        this.volumeStep = 0.0F;
        this.currentVolume = 0.0F;
        this.brightnessStep = 0.0F;
        this.currentBrightness = 0.0F;
        this.view = view;
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        this.screenHeight = metrics.heightPixels;
        // Both steps are 100 divided by the screen height in pixels, so a swipe over the whole
        // height moves a value by 100 points; with heightPixels 1920 the step is about 0.052, and
        // an upward swipe of 960 pixels adds 50.
        this.brightnessStep = 100.0F / this.screenHeight;
        this.volumeStep = 100.0F / this.screenHeight;
        // Brightness is read only here and then carried across gestures, so later swipes continue
        // from the last value this object set.
        this.currentBrightness = view.getBrightnessPercent();
    }

    @Override
    public final void replayTouchEvent(MotionEvent e) {
    }

    @Override
    public final boolean onGestureStart(GestureType type) {
        if (type == GestureType.touch_moveVerticalLeft) {
            this.view.showCenterNotifyView(R.drawable.vod_player_center_brightness, "", "");
            this.view.updateBrightnessCenterNotify((int) this.currentBrightness);
        } else if (type == GestureType.touch_moveVerticalRight) {
            // Volume, unlike brightness, is re-read from the view at every gesture start before
            // the overlay shows it.
            this.currentVolume = this.view.getVolPercent();
            this.view.showCenterNotifyView(R.drawable.vod_player_center_vol, "", "");
            this.view.updateVolCenterNotify((int) this.currentVolume);
        }

        return true;
    }

    @Override
    public final boolean onBrightnessSwipe(float y, float startY) {
        // startY minus y is positive when the finger moves up, so upward movement raises
        // brightness and downward movement lowers it.
        this.currentBrightness += (startY - y) * this.brightnessStep;
        // Brightness is clamped to 1..100, so this gesture never sets it to 0; volume below is
        // clamped to 0..100 instead.
        if (this.currentBrightness < 1.0F) {
            this.currentBrightness = 1.0F;
        }

        if (this.currentBrightness > 100.0F) {
            this.currentBrightness = 100.0F;
        }

        // The float keeps fractional progress between events; only the value pushed to the view is
        // truncated, so 42.9 is set as 42.
        this.view.setBrightnessPercent((int) this.currentBrightness);
        this.view.updateBrightnessCenterNotify((int) this.currentBrightness);
        return true;
    }

    @Override
    public final boolean onDoubleTap() {
        // A double tap is handled exactly like a single tap.
        return this.onSingleTap();
    }

    @Override
    public final boolean onVolumeSwipe(float y, float startY) {
        this.currentVolume += (startY - y) * this.volumeStep;
        if (this.currentVolume < 0.0F) {
            this.currentVolume = 0.0F;
        }

        if (this.currentVolume > 100.0F) {
            this.currentVolume = 100.0F;
        }

        // The same truncated percentage goes to the volume setting, the overlay and the seek bar,
        // so all three stay in step.
        this.view.setVolByPercent((int) this.currentVolume);
        this.view.updateVolCenterNotify((int) this.currentVolume);
        this.view.updateVolSeekBar((int) this.currentVolume);
        return true;
    }

    @Override
    public final boolean onHorizontalSwipe() {
        return true;
    }

    @Override
    public final boolean onGestureEnd() {
        this.view.hideCenterNotifyView();
        return true;
    }
}
