/*
 * Caches one history row's icon, title and URL views so recycled rows skip findViewById.
 */
package com.leo.browser.app;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    final LeoBrowserActivity activity;
    ImageView icon;
    TextView titleView;
    TextView urlView;

    ItemViewHolder(LeoBrowserActivity activity) {
        super();
        this.activity = activity;
    }
}
