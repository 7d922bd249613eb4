/*
 * One-shot pre-draw hook that, once the grid has laid out, animates cells from targetPosition up
 * to one past the last visible position.
 */
package com.leo.browser.home;

import android.view.ViewTreeObserver;

final class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DragGridView gridView;
    final ViewTreeObserver observer;
    final int targetPosition;
    
    ReorderPreDrawListener(DragGridView gridView, ViewTreeObserver vto, int position) {
        this.gridView = gridView;
        observer = vto;
        targetPosition = position;
    }
    
    @Override
    public final boolean onPreDraw() {
        // Detached before animating so later frames don't run it again; returning true lets this
        // frame draw.
        observer.removeOnPreDrawListener(this);
        gridView.animateReorder(targetPosition, gridView.getLastVisiblePosition() + 1);
        return true;
    }
}
