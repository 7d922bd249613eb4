/*
 * Callback for taps on a group header, on a row or pinned.
 */
package com.leo.browser.framework.ui.expandableStickyList;

/**
 * Told the id of the group whose header was tapped.
 */
public interface OnHeaderClickListener {

    void onHeaderClick(long headerId);
}
