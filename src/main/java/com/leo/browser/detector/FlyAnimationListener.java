/*
 * Cleans up after the download fly animation. When the combined AnimatorSet ends, it removes every
 * view from the activity's animation layer and hides the layer; start, repeat and cancel do
 * nothing.
 */
package com.leo.browser.detector;

import android.animation.Animator;
import android.view.View;

final class FlyAnimationListener implements Animator.AnimatorListener {

    final DownloadAnimationCallback callback;
    
	FlyAnimationListener(DownloadAnimationCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Android also calls onAnimationEnd after a cancel, so the layer is cleared either way.
		callback.clickListener.adapter.activity.animationLayer.removeAllViews();
        callback.clickListener.adapter.activity.animationLayer.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
