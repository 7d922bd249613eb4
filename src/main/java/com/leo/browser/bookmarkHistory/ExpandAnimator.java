/*
 * Animates a history header view open or shut for the expandable list. Each view's full height is
 * cached in the fragment's heightCache on first use. A 200 ms ValueAnimator then moves the height
 * between 0 and that value through HeightUpdateListener, and AnimationEndListener sets the final
 * state.
 */
package com.leo.browser.bookmarkHistory;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.leo.browser.framework.ui.expandableStickyList.AnimExecutor;
import com.leo.browser.framework.ui.expandableStickyList.ExpandableStickyListHeadersListView;

final class ExpandAnimator implements AnimExecutor {
	ExpandAnimator(final HistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	final HistoryFragment fragment;

	/**
	 * ANIMATION_EXPAND expands the view from 0 to its full height; ANIMATION_COLLAPSE collapses it
	 * from full height to 0.
	 */
	@Override
	public final void animateHeader(final View v, final int type) {
		if ((type == ExpandableStickyListHeadersListView.ANIMATION_EXPAND && v.getVisibility() == View.VISIBLE)
				|| (type == ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE && v.getVisibility() != View.VISIBLE)) {
			return;
		}
		// Only the first height seen is kept, so later animations reuse it rather than the view's
		// current, possibly animated, height.
		if (this.fragment.heightCache.get(v) == null) {
			this.fragment.heightCache.put(v, v.getHeight());
		}
		final int theHeight = (Integer) fragment.heightCache.get(v);
		float start = type == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? 0F : theHeight;
		float end = type == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? theHeight : 0F;
		final ViewGroup.LayoutParams params = v.getLayoutParams();
		final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
		animator.setDuration(200L);
		// The view is made visible before the run so a collapse is seen shrinking and an expand is
		// seen growing from 0.
		v.setVisibility(View.VISIBLE);
		animator.addListener(new AnimationEndListener(this, type, v,
				theHeight));
		animator.addUpdateListener(new HeightUpdateListener(this, params, v));
		animator.start();
	}
}
