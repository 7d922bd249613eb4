/*
 * Long-press handler for the home grid that switches the home view into edit mode through its
 * package-private fields.
 */
package com.leo.browser.home;

import android.view.View;

import com.leo.browser.util.SelectionManager;
import com.leo.common.callback.LongClickListener;

/**
 * A long press on a tile enters edit mode: delete badges, the finish button, the gallery held on
 * the grid and the indicator hidden. LeoHomeView.clearWebItemDataEditStatus undoes it.
 */
final class GridLongClickListener implements LongClickListener {
    final LeoHomeView homeView;

    GridLongClickListener(LeoHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void onLongClick() {
        // isLongClick makes entry happen once; a further long press changes nothing until the flag
        // is cleared.
        if (!homeView.isLongClick) {
            // Selection is applied to the same list and adapter that the grid shows.
            SelectionManager.getInstance().applySelection(homeView.mWebItemList, homeView.mDragAdapter, true);
            homeView.delFinishButton.setVisibility(View.VISIBLE);
            homeView.isLongClick = true;
            homeView.mHomeGallery.setLock();
            homeView.mIndicator.setVisibility(View.GONE);
        }
    }
}
