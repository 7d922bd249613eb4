/*
 * Swaps an ImageButton's icon between play and pause. Subclasses choose the drawable for each
 * state, and the button's enabled flag selects the variant each time the icon is set.
 */
package com.leo.browser.video;

import android.widget.ImageButton;

public abstract class ImageButtonStateUpdater {

    final VideoControlView controlView;
    private ImageButton button;

    public ImageButtonStateUpdater(VideoControlView view, ImageButton btn) {
        controlView = view;
        button = btn;
    }

    protected abstract int pauseResource(boolean enabled);

    protected abstract int playResource(boolean enabled);

    public final ImageButton getButton() {
        return button;
    }

    /**
     * Reads isEnabled at call time, so call again after enabling or disabling the button.
     */
    public final void showPlayIcon() {
        button.setImageResource(playResource(button.isEnabled()));
    }

    public final void showPauseIcon() {
        button.setImageResource(pauseResource(button.isEnabled()));
    }
}
