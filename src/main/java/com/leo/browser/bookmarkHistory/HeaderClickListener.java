/*
 * Toggles a history header on click: a collapsed group is expanded and an open one is collapsed,
 * based on the list's own collapse state for that header id.
 */
package com.leo.browser.bookmarkHistory;

import com.leo.browser.framework.ui.expandableStickyList.OnHeaderClickListener;

final class HeaderClickListener implements OnHeaderClickListener {
	HeaderClickListener(final HistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	final HistoryFragment fragment;

	@Override
	public final void onHeaderClick(final long headerId) {
		if(fragment.listView.isHeaderCollapsed(headerId))
		{
			fragment.listView.expand(headerId);
		}
		else
		{
			fragment.listView.collapse(headerId);
		}
	}
}
