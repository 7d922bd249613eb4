/*
 * One tick of edge scrolling for a DragGridView while an item is dragged: from the pointer's moveY
 * it scrolls 20 pixels one way or the other and reposts itself every 25 ms, or stops once the
 * pointer sits between the two borders.
 */
package com.leo.browser.home;

final class AutoScrollRunnable implements Runnable {
    final DragGridView gridView;
    
    AutoScrollRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }
    
    @Override
    public final void run() {
        // Reaching either end of the list cancels the pending tick, though a border branch below
        // can post a new one in the same run.
        if (gridView.getFirstVisiblePosition() == 0
                || gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
            gridView.mHandler.removeCallbacks(gridView.mScrollRunnable);
        }
        int scrollCount = 0;
        if (gridView.moveY > gridView.mUpScrollBorder) {
            scrollCount = 20;
            gridView.mHandler.postDelayed(gridView.mScrollRunnable, 25);
        } else if (gridView.moveY < gridView.mDownScrollBorder) {
            scrollCount = -20;
            gridView.mHandler.postDelayed(gridView.mScrollRunnable, 25);
        } else {
            scrollCount = 0;
            gridView.mHandler.removeCallbacks(gridView.mScrollRunnable);
        }
        gridView.smoothScrollBy(scrollCount, 10);
    }
}
