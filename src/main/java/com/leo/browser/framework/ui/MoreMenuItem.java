/*
 * Holds the icon and label of one grid menu entry, read by MoreMenuAdapter by position.
 */
package com.leo.browser.framework.ui;

import android.graphics.drawable.Drawable;

final class MoreMenuItem {
    final MoreMenu menu;
    public Drawable icon;
    public String title;

    public MoreMenuItem(MoreMenu menu, Drawable icon, String title) {
        this.menu = menu;
        this.icon = icon;
        this.title = title;
    }
}
