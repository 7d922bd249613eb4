/*
 * Callback contract through which LeoHomeGallery reports page switches, finger moves, scroll
 * offsets and the end of a grid drag to whoever owns the gallery.
 */
package com.leo.browser.home;

import android.view.View;

/**
 * Events of the home gallery: page changes, horizontal moves and scroll position, and the end of
 * a drag in the grid it holds.
 */
public interface HomeGalleryListener {

    public void onGalleryScreenChanged(View view, int index);

    public void onGalleryScreenChangeComplete(View view, int index);

    public void onXChange(int x);

    public void onScrollXChanged(int scrollX);

    public void onGridviewEndDrag();
}
