/*
 * Animation listener that keeps the multi-window screen it is given but does not react to any
 * animation event; none of its callbacks reads the stored screen.
 */
package com.leo.browser.framework.ui;

import android.view.animation.Animation;

/**
 * Every callback is empty, so attaching this listener adds no behaviour.
 */
final class SnapshotZoomOutListener implements Animation.AnimationListener {
    final MultiWindowScreenView screen;

    SnapshotZoomOutListener(MultiWindowScreenView screen) {
        this.screen = screen;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
