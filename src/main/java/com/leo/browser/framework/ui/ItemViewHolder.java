/*
 * Caches a list row's text view so a reused row needs no lookup.
 */
package com.leo.browser.framework.ui;

import android.widget.TextView;

final class ItemViewHolder {
    public TextView text;
}
