package com.leo.browser.framework.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and title views of one grid cell so getView doesn't look them up again.
 */
final class MoreMenuViewHolder {
    public ImageView icon;
    public TextView title;
}
