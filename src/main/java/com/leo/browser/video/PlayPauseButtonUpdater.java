/*
 * Supplies the small play and pause drawables for an inline element's button: the selector
 * drawables while the button is enabled, the none variants while disabled.
 */
package com.leo.browser.video;

import android.widget.ImageButton;

import com.cool1.coolbrowser.R;

final class PlayPauseButtonUpdater extends ImageButtonStateUpdater {

    final VideoElementControlView elementControl;

    public PlayPauseButtonUpdater(VideoElementControlView view, ImageButton button) {
        super(view, button);
        elementControl = view;
    }

    @Override
    protected final int playResource(boolean enabled) {
        return enabled ? R.drawable.vod_player_btn_play_small_selector : R.drawable.vod_player_btn_play_none_small;
    }

    @Override
    protected final int pauseResource(boolean enabled) {
        return enabled ? R.drawable.vod_player_btn_pause_small_selector : R.drawable.vod_player_btn_pause_none_small;
    }
}
