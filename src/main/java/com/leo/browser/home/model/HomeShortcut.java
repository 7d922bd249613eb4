/*
 * Plain mutable data holder with public fields. The three-argument constructor fills url, resource
 * icon and title, and leaves id and iconPath at their defaults.
 */
package com.leo.browser.home.model;

/**
 * One search engine of the address bar: its URL template, its name, and its icon as a drawable
 * resource id or, when that is 0, as a local file path.
 */
public class HomeShortcut {
    public int id;
    public String url;
    public String title;
    public String iconPath;
    public int iconResId;

    public HomeShortcut() {
    }

    public HomeShortcut(String url, int iconResId, String title) {
        this.url = url;
        this.iconResId = iconResId;
        this.title = title;
    }
}
