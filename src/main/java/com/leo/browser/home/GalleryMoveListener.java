/*
 * Callback the gallery fires when it begins moving between its screens.
 */
package com.leo.browser.home;

public interface GalleryMoveListener {

    public void onGalleryStartMove();

}
