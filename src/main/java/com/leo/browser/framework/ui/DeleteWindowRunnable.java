/*
 * Posted by MultiWindowScreenView after a deletion. It captures the shown index when it is built
 * and compares it with the removed position when it runs.
 */
package com.leo.browser.framework.ui;

/**
 * Runs after a snapshot was removed from the gallery and settles it on a remaining one: the one
 * that was shown, or, when that was removed, the one that moved into its place or the new last one.
 */
final class DeleteWindowRunnable implements Runnable {
    final MultiWindowScreenView screen;
    final int position;
    // Read at the removal, before the next layout clamps the gallery to its new last screen.
    final int shown;

    DeleteWindowRunnable(MultiWindowScreenView screen, int position) {
        this.screen = screen;
        this.position = position;
        this.shown = screen.mWindowFlow.getCurScreen();
    }

    @Override
    public final void run() {
        SnapshotGallery gallery = screen.mWindowFlow;
        // Otherwise the gallery's current screen is kept, clamped by layout or by snapToScreen.
        // With screens 0 to 3, removing 3 while 3 was shown lands on 2, and removing 1 while 3 was
        // shown lands on 2 as well.
        int target = gallery.getCurScreen();
        // A snapshot removed left of the shown one moves it one place to the left.
        if (position < shown) {
            target = shown - 1;
        }
        gallery.snapToScreen(target, false);
    }
}
