/*
 * Connects the control view's seek bar to HtmlVideoPlayer: a drag stops the ticker, each change
 * during the drag stores the position, and release seeks there if playing.
 */
package com.leo.browser.video;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoControlView controlView;
    boolean tracking;
    SeekBarListener(VideoControlView controlView) {
        this.controlView = controlView;
        this.tracking = false;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBarView, int progress, boolean fromUser) {
        // Progress changes made outside a drag are ignored, so only a user drag updates the stored
        // position.
        if (this.tracking) {
            this.controlView.mVideoControl.setPosition(progress);
        }
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBarView) {
        this.tracking = true;
        this.controlView.mVideoControl.stopTicker();
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBarView) {
        this.controlView.mVideoControl.seekIfPlaying(seekBarView.getProgress());
        this.tracking = false;
    }
}
