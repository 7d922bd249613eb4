/*
 * Adapter contract the sticky list uses to find group boundaries and build header views.
 */
package com.leo.browser.framework.ui.expandableStickyList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into groups. Rows of one group sit together and share a header
 * id; the header view is shown above the group's first row.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    /**
     * Equal ids at neighbouring positions mean one group; a change of id between positions starts
     * a new group.
     */
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
