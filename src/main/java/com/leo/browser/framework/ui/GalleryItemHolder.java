/*
 * Holds one gallery item's tab, its position and its child views, with no behavior of its own.
 */
package com.leo.browser.framework.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.browser.framework.Tab;

final class GalleryItemHolder {
    int position;
    Tab item;
    ImageView cancelButton, icon;
    View itemView;
    TextView title;
    LinearLayout container;
}
