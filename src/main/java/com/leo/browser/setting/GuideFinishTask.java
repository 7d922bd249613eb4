/*
 * Runs last in the guide animation sequence and finishes the activity it reaches through the
 * listener and animator.
 */
package com.leo.browser.setting;

final class GuideFinishTask implements Runnable {
    final GuideAnimationListener listener;

    GuideFinishTask(GuideAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.guide.activity.finish();
    }
}
