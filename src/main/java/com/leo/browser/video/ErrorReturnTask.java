/*
 * Runs when playback fails in full screen: logs the failure and returns the player's element
 * controller to embedded mode.
 */
package com.leo.browser.video;

import com.leo.browser.util.Logger;

final class ErrorReturnTask implements Runnable {
    final VideoFullScreenControlView view;

    ErrorReturnTask( VideoFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        Logger.info( "HtmlVideo", "get error when in full screen, return to embeded");
        this.view.mPlayer.getElementController().enterEmbedded();
    }
}
