/*
 * When the animator ends, releases the multi-window screen, returns the window flow to scale 1 at
 * targetY and makes the layout fully opaque. Start, repeat and cancel do nothing.
 */
package com.leo.browser.framework.ui;

import android.animation.Animator;
import android.widget.LinearLayout;

final class WindowResetListener implements Animator.AnimatorListener {
    final MultiWindowScreenView screen;
    final float targetY;
    final LinearLayout layout;

    WindowResetListener(MultiWindowScreenView screen, float targetY, LinearLayout layout) {
        this.screen = screen;
        this.targetY = targetY;
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so this reset runs even when the
        // animation is cancelled.
        screen.release();
        screen.mWindowFlow.setScaleX(1.0f);
        screen.mWindowFlow.setScaleY(1.0f);
        screen.mWindowFlow.setY(targetY);
        layout.setAlpha(1.0f);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }
}
