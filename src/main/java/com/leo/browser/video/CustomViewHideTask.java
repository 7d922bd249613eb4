/*
 * Posted when a video enters full screen; it notifies the stored WebChromeClient custom-view
 * callback that the custom view is hidden, skipping null callbacks and callbacks whose class name
 * contains ".chromium.".
 */
package com.leo.browser.video;

final class CustomViewHideTask implements Runnable {
    final VideoElementController controller;

    CustomViewHideTask( VideoElementController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.customViewCallback != null && !this.controller.customViewCallback.getClass().getName().contains(".chromium.")) {
            this.controller.customViewCallback.onCustomViewHidden();
        }

    }
}
