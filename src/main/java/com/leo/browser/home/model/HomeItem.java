/*
 * Plain mutable holder for one home tile, with public fields and no checks.
 */
package com.leo.browser.home.model;

/**
 * One tile of the home grid, stored as a row of home_drag_table. type tells where icon comes
 * from (see HomeGridAdapter); checked shows the tile's delete badge in edit mode.
 */
public class HomeItem {
    public long id;
    public String url;
    public String title;
    public String icon;
    public int type;
    /**
     * Stored in the pos column; WebItemComparator sorts by it.
     */
    public int sortOrder;
    public boolean checked;

    public HomeItem() {
    }

    public HomeItem(String url, String icon, String title) {
        this.url = url;
        this.icon = icon;
        this.title = title;
    }
}
