/*
 * Operations a drag grid calls on its adapter to blank, drop and reorder cells by position.
 */
package com.leo.browser.home;

public interface DragAdapterListener {
    /** 隐藏指定位置的view */
    public void hideItem(int position);

    /** 移除指定位置的view */
    public void removeItem(int position);

    /** 拖拽时交换数据的位置 */
    public void moveItem(int oldPosition, int newPosition);
}
