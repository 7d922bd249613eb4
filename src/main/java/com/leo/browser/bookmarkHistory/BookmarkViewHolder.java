/*
 * Holds the views of one bookmark row so bindView can fill them without looking them up again.
 * BookmarkAdapter sets the four view fields after inflating the row.
 */
package com.leo.browser.bookmarkHistory;

import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder {
    final BookmarkFragment fragment;
    TextView titleView;
    TextView urlView;
    ImageView iconView;

    ImageView selectView;

    private BookmarkViewHolder(BookmarkFragment fragment) {
        super();
        this.fragment = fragment;
    }

    BookmarkViewHolder(BookmarkFragment fragment, byte unused) {
        this(fragment);
    }
}
