/*
 * Toggles playback on click: pauses when the control's player reports it is playing, otherwise
 * plays.
 */
package com.leo.browser.video;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {

    final VideoControlView controlView;

    private PlayPauseClickListener(VideoControlView view) {
        controlView = view;
    }

    /**
     * The byte parameter is ignored; this constructor only makes the private one reachable within
     * the package.
     */
    PlayPauseClickListener(VideoControlView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        if (controlView.mVideoControl.getPlayer().isPlaying()) {
            controlView.mVideoControl.pause();
        } else {
            controlView.mVideoControl.play();
        }
    }
}
