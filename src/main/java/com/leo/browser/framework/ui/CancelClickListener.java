/*
 * Close-button handler shared by the snapshots of MultiWindowScreenView. It looks up the tab's
 * index in the gallery at click time, so the index stays right after other snapshots have been
 * removed.
 */
package com.leo.browser.framework.ui;

import android.view.View;

/**
 * The close button of a snapshot. Its tag is the snapshot's item view, whose place in the gallery
 * is the tab's index.
 */
final class CancelClickListener implements View.OnClickListener {
    final MultiWindowScreenView screen;

    CancelClickListener(MultiWindowScreenView screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        int position = screen.mWindowFlow.indexOfChild((View) v.getTag());
        // A snapshot already removed (a second tap during the delete) is no longer in the gallery.
        if (position >= 0) {
            screen.deleteWindow(position);
        }
    }
}
