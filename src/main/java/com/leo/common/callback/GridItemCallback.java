/*
 * Both methods receive the tapped cell's position in the grid as an int index.
 */
package com.leo.common.callback;

/**
 * What a tap on a grid cell does: the icon opens the item, the delete badge removes it.
 */
public interface GridItemCallback {

    public void onItemClick(int position);

    public void onItemDelete(int position);
}
