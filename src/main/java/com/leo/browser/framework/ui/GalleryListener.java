/*
 * Callbacks through which a gallery reports screen changes, completed moves, deletion of the
 * selected view, and horizontal movement.
 */
package com.leo.browser.framework.ui;

import android.view.View;

public interface GalleryListener {
    void onGalleryScreenChanged(View view, int index);

    void onGalleryScreenChangeComplete(View view, int index);

    void onSelectedViewDelete();

    void onXChange(int xMove);

    void onScrollXChanged(int scrollX);
}
