/*
 * Runnable that hides the full-screen view's center notification overlay, so the hide can be
 * posted to run later.
 */
package com.leo.browser.video;

final class HideCenterNotifyTask implements Runnable {
    final VideoFullScreenControlView view;

    HideCenterNotifyTask( VideoFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.hideCenterNotifyView();
    }
}
