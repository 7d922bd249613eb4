/*
 * After the grow-in animation ends, waits 300 ms on the layout's message queue and then runs
 * GuideFinishTask.
 */
package com.leo.browser.setting;

import android.view.animation.Animation;

final class GuideAnimationListener extends AnimationAdapter {
    final GooglePlayGuideAnimator guide;

    GuideAnimationListener(GooglePlayGuideAnimator guide) {
        this.guide = guide;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        guide.layout.postDelayed(new GuideFinishTask(this), 300L);
    }
}
