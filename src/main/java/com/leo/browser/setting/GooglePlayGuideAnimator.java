/*
 * When an earlier animation ends, grows the guide layout from nothing to full size while fading it
 * in over one second. It then hands off to GuideAnimationListener, which leads to the activity
 * being closed.
 */
package com.leo.browser.setting;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

final class GooglePlayGuideAnimator extends AnimationAdapter {
    final GooglePlayGuideActivity activity;
    final LinearLayout layout;

    GooglePlayGuideAnimator(GooglePlayGuideActivity activity,
            LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The pivot is given in pixels from the layout's top-left corner, so the layout grows from
        // its centre; for example, a width of 301 gives a pivot of 150 by integer division.
        Animation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                layout.getWidth() / 2, layout.getHeight() / 2);
        Animation alpha = new AlphaAnimation(0.0F, 1.0F);

        // Passing true makes both children share the set's interpolator, and the set's duration
        // applies to both of them.
        AnimationSet set = new AnimationSet(true);
        set.setDuration(1000L);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setAnimationListener(new GuideAnimationListener(this));
        layout.startAnimation(set);
    }
}
