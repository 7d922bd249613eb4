/*
 * Runs when the more menu closes. It fades out and hides the gray layer unless the collection menu
 * opened from the grid is showing, in which case the layer stays visible behind that menu.
 */
package com.leo.browser.framework.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

final class MoreMenuDismissListener implements PopupWindow.OnDismissListener {
    final MoreMenu menu;
    final View view;

    MoreMenuDismissListener(MoreMenu menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        // The click listener shows the collection menu before it dismisses this popup, so this
        // check sees the collection menu as showing and leaves the layer in place.
        if (menu.collectionMenu == null || !menu.collectionMenu.isShowing()) {
            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            aa.setDuration(200);
            view.startAnimation(aa);
            // Visibility becomes GONE right after the 200 ms fade-out starts.
            view.setVisibility(View.GONE);
        }
    }
}
