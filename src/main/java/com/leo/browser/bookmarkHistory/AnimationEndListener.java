package com.leo.browser.bookmarkHistory;

import android.animation.Animator;
import android.view.View;

final class AnimationEndListener implements Animator.AnimatorListener {
	AnimationEndListener(final ExpandAnimator owner,
			final int headerPostionwhy0, final View v, final int theHeight) {
		super();
		this.owner = owner;
		this.headerPostionwhy0 = headerPostionwhy0;
		this.v = v;
		this.theHeight = theHeight;
	}

	final ExpandAnimator owner;
	final int headerPostionwhy0;
	final View v;
	final int theHeight;

	@Override
	public final void onAnimationCancel(final Animator animation) {
	}

	/**
	 * Sets the final visibility, then restores the full height in the layout params so the next
	 * expand or layout uses the real size.
	 */
	@Override
	public final void onAnimationEnd(final Animator animation) {
		if (headerPostionwhy0 == 0) {
			this.v.setVisibility(View.VISIBLE);
		} else {
			this.v.setVisibility(View.GONE);
		}
		this.v.getLayoutParams().height = theHeight;
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
	}
}
