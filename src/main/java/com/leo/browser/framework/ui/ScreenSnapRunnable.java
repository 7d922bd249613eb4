/*
 * When run, snaps the screen's window flow to screenIndex minus one, passing false, so index 1
 * snaps to screen 0.
 */
package com.leo.browser.framework.ui;

final class ScreenSnapRunnable implements Runnable {
    final MultiWindowScreenView screen;
    final int screenIndex;

    ScreenSnapRunnable(MultiWindowScreenView screen, int screenIndex) {
        this.screen = screen;
        this.screenIndex = screenIndex;
    }

    @Override
    public final void run() {
        screen.mWindowFlow.snapToScreen(screenIndex - 1, false);
    }
}
