/*
 * Long-press action for a DragGridView that runs only if the finger has not moved: it flags
 * long-click and drag mode, notifies the listener, vibrates for 50 ms and, when removal is on,
 * hides the pressed cell and shows a floating image at the press point.
 */
package com.leo.browser.home;

import android.view.View;

final class LongClickRunnable implements Runnable {
    final DragGridView gridView;
    
    LongClickRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }
    
    @Override
    public final void run() {
        if (!gridView.isMoving) {
            gridView.mIsLongClick = true;
            DragGridView.isDrag = true;
            if (gridView.mLongClickListener != null) {
                // With a listener set, a press on the last cell stops here, with the flags already
                // set but no vibration or drag.
                if (gridView.isLastItem) {
                    return;
                } else {
                    gridView.mLongClickListener.onLongClick();
                }
            }
            gridView.mVibrator.vibrate(50);
            if (gridView.isCanRemove) {
                gridView.mStartDragItemView.setVisibility(View.INVISIBLE);
                gridView.createDragImage(gridView.mDragBitmap, gridView.mDownX, gridView.mDownY);
                if (gridView.mDragObserver != null) {
                    gridView.mDragObserver.onGridviewStartDrag();
                }
            }

        }
    }
}
