/*
 * Comparator for sorting home tiles by their stored sortOrder.
 */
package com.leo.browser.home;

import com.leo.browser.home.model.HomeItem;

import java.util.Comparator;

/**
 * Orders tiles by sortOrder, lowest first.
 */
final class WebItemComparator implements Comparator<HomeItem> {

    @Override
    public final int compare(HomeItem lhs, HomeItem rhs) {
        // Returns -1, 0 or 1; tiles with equal sortOrder compare as equal.
        return lhs.sortOrder < rhs.sortOrder ? -1 : (lhs.sortOrder == rhs.sortOrder ? 0 : 1);
    }
}
