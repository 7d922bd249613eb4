/*
 * Starts playback through the inline element's video control when the view is clicked.
 */
package com.leo.browser.video;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {

    final VideoElementControlView elementControl;

    PlayClickListener(VideoElementControlView view) {
        elementControl = view;
    }

    @Override
    public final void onClick(View v) {
        elementControl.getVideoControl().play();
    }
}
