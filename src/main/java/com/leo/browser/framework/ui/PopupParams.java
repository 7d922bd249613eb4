/*
 * Holds a popup's animation style resource and its width and height, which are pixels or layout
 * constants. ListPopupMenu.show fills these in.
 */
package com.leo.browser.framework.ui;

public final class PopupParams {
    public int animationStyle;
    public int width;
    public int height;
}
