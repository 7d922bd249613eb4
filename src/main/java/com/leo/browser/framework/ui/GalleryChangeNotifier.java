/*
 * When run, tells the gallery's listener, if one is set, that the move to the current screen has
 * completed, passing that screen's child view and its index.
 */
package com.leo.browser.framework.ui;

final class GalleryChangeNotifier implements Runnable {
    final SnapshotGallery gallery;

    GalleryChangeNotifier(SnapshotGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void run() {
        if (gallery.mListener != null) {
            gallery.mListener.onGalleryScreenChangeComplete(gallery.getChildAt(gallery.mCurScreen), gallery.mCurScreen);
        }
    }
}
