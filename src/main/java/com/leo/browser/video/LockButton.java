/*
 * Abstract holder for a VideoControlView's lock ImageButton that switches its drawable between the
 * locked and open icons; subclasses reach the button through getButton.
 */
package com.leo.browser.video;

import android.widget.ImageButton;

import com.cool1.coolbrowser.R;

public abstract class LockButton {
    final VideoControlView controlView;
    private ImageButton lockButton;
    public LockButton(VideoControlView controlView, ImageButton imageButton) {
        this.controlView = controlView;
        this.lockButton = imageButton;
    }
    public final void showLockIcon() {
        this.lockButton.setImageResource(R.drawable.vod_player_btn_lock);
    }
    public final void showUnlockIcon() {
        this.lockButton.setImageResource(R.drawable.vod_player_btn_lock_open);
    }
    protected final ImageButton getButton() {
        return this.lockButton;
    }
}
