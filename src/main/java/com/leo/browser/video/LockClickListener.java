/*
 * Toggles the control view's lock on each click. Locking shows the lock icon, hides the control
 * bar and shows the unlock button; unlocking shows the open icon, hides that button and shows the
 * control bar once.
 */
package com.leo.browser.video;

import android.view.View;

final class LockClickListener implements View.OnClickListener {
    final VideoControlView controlView;
    LockClickListener(VideoControlView controlView) {
        this.controlView = controlView;
    }
    @Override
    public final void onClick(View view) {
        this.controlView.mLocked = !this.controlView.mLocked;
        if (this.controlView.mLocked) {
            this.controlView.getLockUnlockBtn().showLockIcon();
            this.controlView.hideControlBar();
            this.controlView.showUnlockBtn();
        } else {
            this.controlView.getLockUnlockBtn().showUnlockIcon();
            this.controlView.hideUnlockBtn();
            this.controlView.showControlBarOnce();
        }
    }
}
