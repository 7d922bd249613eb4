/*
 * Pair of callbacks marking the start and the end of a grid drag.
 */
package com.leo.browser.home;

public interface GridviewDragListener {

    public void onGridviewStartDrag();

    public void onGridviewEndDrag();
}
