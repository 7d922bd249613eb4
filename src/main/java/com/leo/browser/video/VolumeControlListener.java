package com.leo.browser.video;

import android.view.View;
import android.widget.SeekBar;

import com.cool1.coolbrowser.R;

/**
 * Handles the mute button and the volume seek bar of the full-screen control view. A click toggles
 * the volume between 0 and the last non-zero seek bar position, or 40 when none is known, updating
 * both the player volume and the seek bar. onProgressChanged applies the volume when sync is on,
 * records non-zero positions, and swaps the indicator icon.
 */
final class VolumeControlListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    final VideoFullScreenControlView controlView;
    /**
     * When false, seek bar moves no longer set the player volume, but the last volume and the icon
     * still update.
     */
    boolean volumeSyncEnabled = true;

    // whether the current volume change comes from the mute button click
    private boolean inVolumeClick = false;
    /**
     * Only ever set to values above 0 by onProgressChanged; null until the first such change.
     */
    private Integer lastVolume = null;

    private VolumeControlListener(VideoFullScreenControlView controlView) {
        this.controlView = controlView;
    }

    VolumeControlListener(VideoFullScreenControlView controlView, byte unused) {
        this(controlView);
    }

    static void enableVolumeSync(VolumeControlListener listener) {
        listener.volumeSyncEnabled = true;
    }

    private int getLastVolumePercent() {
        // null or 0 gives 40; a last value of 65 gives 65.
        return lastVolume != null && lastVolume != 0 ? lastVolume : 40;
    }

    public final void disableVolumeSync() {
        volumeSyncEnabled = false;
    }

    @Override
    public final void onClick(View v) {
        inVolumeClick = true;

        // Any volume above 0 mutes. At 0, the last volume is restored to both the player and the
        // seek bar.
        if (controlView.getVolPercent() > 0) {
            controlView.setVolByPercent(0);
            controlView.updateVolSeekBar(0);
        } else {
            controlView.setVolByPercent(getLastVolumePercent());
            controlView.updateVolSeekBar(getLastVolumePercent());
        }

        inVolumeClick = false;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (volumeSyncEnabled) {
            controlView.setVolByPercent(progress);
        }
        if (!inVolumeClick && progress > 0) {
            lastVolume = progress;
        }
        // Progress 0 shows the silence icon; anything higher shows the normal volume icon.
        if (progress <= 0) {
            controlView.mVolIndicatorBtn.setImageResource(R.drawable.vod_player_btn_vol_silence);
        } else {
            controlView.mVolIndicatorBtn.setImageResource(R.drawable.vod_player_btn_vol_selector);
        }

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
