/*
 * Keeps mAnimationEnd false while the attached reorder animation runs and sets it true once that
 * animation ends.
 */
package com.leo.browser.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ReorderAnimatorListener extends AnimatorListenerAdapter {
    final DragGridView gridView;
    
    ReorderAnimatorListener(DragGridView gridView) {
        this.gridView = gridView;
    }
    
    @Override
    public final void onAnimationEnd(Animator animation) {
        gridView.mAnimationEnd = true;
    }
    
    @Override
    public final void onAnimationStart(Animator animation) {
        // Cleared at each start, so a new animation resets the flag even after an earlier one has
        // set it.
        gridView.mAnimationEnd = false;
    }
}
