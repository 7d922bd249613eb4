/*
 * A single callback with no arguments; the position of the pressed cell is not passed.
 */
package com.leo.common.callback;

/**
 * A long press on a grid cell.
 */
public interface LongClickListener {

    public void onLongClick();
}
