package com.leo.browser.video;

/**
 * Hide a Vod player center notify widget task.<br>
 * <br>
 *
 * @see VideoOriginFullScreenControlView
 */
final class HideCenterNotifyTask2 implements Runnable {

    /**
     * Runnable form of hideCenterNotifyView, so the hide can be posted rather than run at once.
     */
    final VideoOriginFullScreenControlView view;

    HideCenterNotifyTask2(VideoOriginFullScreenControlView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideCenterNotifyView();
    }
}
