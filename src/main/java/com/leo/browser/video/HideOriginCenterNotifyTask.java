/*
 * A Runnable bound at construction to one VideoOriginFullScreenControlView; each run calls that
 * view's hideCenterNotifyView and does nothing else, so it can run any number of times.
 */
package com.leo.browser.video;

/**
 * Hide a Vod player center notify widget task.<br>
 * <br>
 *
 * @see VideoOriginFullScreenControlView
 */
final class HideOriginCenterNotifyTask implements Runnable {

    /**
     * Runnable form of hideCenterNotifyView, so the hide can be posted rather than run at once.
     */
    final VideoOriginFullScreenControlView view;

    HideOriginCenterNotifyTask(VideoOriginFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideCenterNotifyView();
    }
}
