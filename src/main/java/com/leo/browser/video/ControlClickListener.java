/*
 * Click handler that gets the full-screen view's element controller from its player and switches
 * it back to embedded mode, leaving full screen.
 */
package com.leo.browser.video;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    final VideoFullScreenControlView view;

    ControlClickListener( VideoFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.mPlayer.getElementController().enterEmbedded();
    }
}
