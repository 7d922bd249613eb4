/*
 * Holds the four views of one grid cell while getView binds it, plus a back-reference to its
 * adapter.
 */
package com.leo.browser.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.leo.browser.framework.ui.CircleImageView;

final class GridItemHolder {
    CircleImageView iconView;
    TextView titleView;
    ImageView deleteView;
    ImageView addView;
    
    final HomeGridAdapter adapter;
    
    GridItemHolder(HomeGridAdapter adapter) {
        this.adapter = adapter;
    }
    
}
