/*
 * When an animator ends, notifies the gallery's listener, if one is set, that the selected view
 * was deleted. Start, repeat and cancel do nothing. Animator calls onAnimationEnd after a cancel
 * as well, so a cancelled animation still sends the notification.
 */
package com.leo.browser.framework.ui;

import android.animation.Animator;

final class GalleryDeleteListener implements Animator.AnimatorListener {
    final SnapshotGallery gallery;

    GalleryDeleteListener(SnapshotGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (gallery.mListener != null) {
            gallery.mListener.onSelectedViewDelete();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
