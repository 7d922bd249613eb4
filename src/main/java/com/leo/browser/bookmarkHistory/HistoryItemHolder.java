/*
 * Holds the views of one history row so HistoryAdapter can take them from a recycled view's tag
 * instead of looking them up again.
 */
package com.leo.browser.bookmarkHistory;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryItemHolder
{
	ImageView icon;
	TextView url;
	TextView title;
	ImageView check;
	final HistoryFragment host;
	
	private HistoryItemHolder(HistoryFragment host)
	  {
	    this.host = host;
	  }

	HistoryItemHolder(HistoryFragment host, byte unused)
	  {
	    this(host);
	  }
}
