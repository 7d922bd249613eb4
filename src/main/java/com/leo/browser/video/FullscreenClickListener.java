/*
 * Forwards a click to the inline element control's tryEnterFullscreen; which view was clicked
 * plays no part.
 */
package com.leo.browser.video;

import android.view.View;

final class FullscreenClickListener implements View.OnClickListener {

    final VideoElementControlView elementControl;

    FullscreenClickListener(VideoElementControlView view) {
        elementControl = view;
    }

    @Override
    public final void onClick(View v) {
        elementControl.tryEnterFullscreen();
    }
}
