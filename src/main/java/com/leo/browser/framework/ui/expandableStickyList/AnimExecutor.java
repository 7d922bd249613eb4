/*
 * Callback through which the sticky list hands row animations to its user when a group is
 * collapsed or expanded.
 */
package com.leo.browser.framework.ui.expandableStickyList;

import android.view.View;

/**
 * Animates a row of a group that is expanded (type 0, ends VISIBLE) or collapsed (type 1, ends
 * GONE).
 */
public interface AnimExecutor {

    /**
     * target is the adapter's own row view, not the row that wraps it.
     */
    void animateHeader(View target, int type);
}
