/*
 * Holds one TextView for a history group row, along with its HistoryFragment.
 */
package com.leo.browser.bookmarkHistory;

import android.widget.TextView;

final class HistoryGroupHolder {
	final HistoryFragment fragment;
	TextView titleView;

	HistoryGroupHolder(HistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
