/*
 * Click handler for snapshot thumbnails that turns the tapped view back into a gallery index
 * through the view's tag, jumps the gallery there and leaves the multi-window screen.
 */
package com.leo.browser.framework.ui;

import android.view.View;

/**
 * A tap on a snapshot makes it the current screen and returns to its tab. The tag is the
 * snapshot's item view, whose place in the gallery is the tab's index.
 */
final class ThumbnailClickListener implements View.OnClickListener {
    final MultiWindowScreenView screen;

    ThumbnailClickListener(MultiWindowScreenView screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be a View, and it is looked up among the gallery's direct children.
        int position = screen.mWindowFlow.indexOfChild((View) v.getTag());
        // indexOfChild gives -1 when the tagged view is no longer in the gallery, so a stale tap
        // does nothing.
        if (position >= 0) {
            screen.mWindowFlow.snapToScreenNoAnim(position);
            screen.goback();
        }
    }
}
