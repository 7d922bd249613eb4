/*
 * On each animation frame, tints the multi-window screen black with an alpha of the animated
 * fraction times 190.
 */
package com.leo.browser.framework.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;

final class BackgroundDimListener implements ValueAnimator.AnimatorUpdateListener {
    final MultiWindowScreenView screen;

    BackgroundDimListener(MultiWindowScreenView screen) {
        this.screen = screen;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        // Expects a Float value: 0.5 gives alpha 95 and 1.0 gives 190 out of 255.
        screen.setBackgroundColor(Color.argb((int) (((Float) value).floatValue() * 190.0f), 0, 0, 0));
    }
}
