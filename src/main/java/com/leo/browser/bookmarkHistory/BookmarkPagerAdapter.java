/*
 * Supplies pager pages straight from the activity's fragments list, so page count and order follow
 * that list. Each position is cast to a support Fragment.
 */
package com.leo.browser.bookmarkHistory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class BookmarkPagerAdapter extends FragmentPagerAdapter {
	public BookmarkPagerAdapter(final BookmarkHistoryActivity activity,
			final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	final BookmarkHistoryActivity activity;

	@Override
	public final int getCount() {
		return activity.fragments.size();
	}

	@Override
	public final Fragment getItem(final int position) {
		return (Fragment) activity.fragments.get(position);
	}
}
