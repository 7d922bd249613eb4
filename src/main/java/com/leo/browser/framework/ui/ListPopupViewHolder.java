/*
 * Caches the icon and title views of one list popup row so getView doesn't look them up again.
 */
package com.leo.browser.framework.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ListPopupViewHolder {
    public ImageView icon;
    public TextView title;
}
