package com.leo.browser.framework.ui;

/**
 * Runs after a snapshot was removed from the gallery and settles it on a remaining one: the one
 * that moved into the removed place, or the new last one.
 */
final class DeleteWindowRunnable implements Runnable {
    final MultiWindowScreenView screen;
    final int position;

    DeleteWindowRunnable(MultiWindowScreenView screen, int position) {
        this.screen = screen;
        this.position = position;
    }

    @Override
    public final void run() {
        SnapshotGallery gallery = screen.mWindowFlow;
        int target = gallery.getCurScreen();
        // A snapshot removed left of the shown one moves it one place to the left.
        if (position < target) {
            target--;
        }
        gallery.snapToScreen(target, false);
    }
}
