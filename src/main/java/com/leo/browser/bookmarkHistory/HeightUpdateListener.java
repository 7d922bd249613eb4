/*
 * Applies each animated value from ExpandAnimator as the view's layout height and requests a new
 * layout so the view is redrawn at that height. The float is truncated to an int, so 57.8 becomes
 * 57.
 */
package com.leo.browser.bookmarkHistory;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	HeightUpdateListener(final ExpandAnimator owner,
			final ViewGroup.LayoutParams params, final View v) {
		super();
		this.owner = owner;
		this.params = params;
		this.v = v;
	}

	final ExpandAnimator owner;
	final ViewGroup.LayoutParams params;
	final View v;

	@Override
	public final void onAnimationUpdate(final ValueAnimator animation) {
		params.height = ((Float) animation.getAnimatedValue()).intValue();
		this.v.setLayoutParams(this.params);
		this.v.requestLayout();
	}
}
