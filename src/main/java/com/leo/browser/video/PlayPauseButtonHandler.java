/*
 * Supplies ImageButtonStateUpdater with the drawables for the full-screen play/pause button,
 * choosing between a selector and a "none" variant for each state.
 */
package com.leo.browser.video;

import android.widget.ImageButton;

import com.cool1.coolbrowser.R;

final class PlayPauseButtonHandler extends ImageButtonStateUpdater {
    final VideoFullScreenControlView view;

    public PlayPauseButtonHandler( VideoFullScreenControlView view,  ImageButton button) {
        super(view, button);
        this.view = view;
    }

    @Override
    protected final int playResource(boolean enabled) {
        // When enabled returns the clickable selector drawable; when disabled returns the "none"
        // drawable. The pause method follows the same rule.
        return enabled ? R.drawable.vod_player_btn_play_selector : R.drawable.vod_player_btn_play_none;
    }

    @Override
    protected final int pauseResource(boolean enabled) {
        return enabled ? R.drawable.vod_player_btn_pause_selector : R.drawable.vod_player_btn_pause_none;
    }
}
