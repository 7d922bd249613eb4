/*
 * Ends one header height animation from ExpandAnimator: the view is shown after an expand and
 * hidden after a collapse, then its layout height is reset to the cached full height. The other
 * callbacks do nothing.
 */
package com.leo.browser.bookmarkHistory;

import android.animation.Animator;
import android.view.View;

import com.leo.browser.framework.ui.expandableStickyList.ExpandableStickyListHeadersListView;

final class AnimationEndListener implements Animator.AnimatorListener {
	AnimationEndListener(final ExpandAnimator owner,
			final int type, final View v, final int theHeight) {
		super();
		this.owner = owner;
		this.type = type;
		this.v = v;
		this.theHeight = theHeight;
	}

	final ExpandAnimator owner;
	final int type;
	final View v;
	final int theHeight;

	@Override
	public final void onAnimationCancel(final Animator animation) {
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		if (type == ExpandableStickyListHeadersListView.ANIMATION_EXPAND) {
			this.v.setVisibility(View.VISIBLE);
		} else {
			this.v.setVisibility(View.GONE);
		}
		// Without this reset a collapsed view would keep the last animated height of 0.
		this.v.getLayoutParams().height = theHeight;
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
	}
}
