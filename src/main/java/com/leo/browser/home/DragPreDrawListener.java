/*
 * One-shot pre-draw hook that, after the grid lays out a reordered list, animates cells from the
 * current drag position to the target and then records the target as the new drag position.
 */
package com.leo.browser.home;

import android.view.ViewTreeObserver;

final class DragPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DragGridView gridView;
    final ViewTreeObserver observer;
    final int targetPosition;
    
    DragPreDrawListener(DragGridView gridView,
                        ViewTreeObserver vto, int position) {
        this.gridView = gridView;
        observer = vto;
        targetPosition = position;
    }
    
    @Override
    public final boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        // The old mDragPosition is read here before the next line overwrites it, so it serves as
        // the animation's start.
        gridView.animateReorder(gridView.mDragPosition, targetPosition);
        gridView.mDragPosition = targetPosition;
        return true;
    }
}
