/*
 * Linear interpolation at double speed that then holds at 1. Input 0.25 gives 0.5, and any input
 * from 0.5 upward gives 1.
 */
package com.leo.browser.framework.ui;

import android.view.animation.LinearInterpolator;

final class DoubleSpeedInterpolator extends LinearInterpolator {
    final SnapshotGallery gallery;

    DoubleSpeedInterpolator(SnapshotGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final float getInterpolation(float input) {
        float doubled = input*2f;
        if (doubled < 1) return doubled;
        else {
            return 1f;
        }
    }
}
