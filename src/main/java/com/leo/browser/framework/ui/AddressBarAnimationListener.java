/*
 * When an animation ends, moves the tab container from the top of its parent to just below the
 * address bar. It then scrolls the web view down by the bar's height.
 */
package com.leo.browser.framework.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.leo.browser.app.AppController;
import com.leo.browser.explorer.LeoWebview;

final class AddressBarAnimationListener implements Animation.AnimationListener {
    final AddressBarView addressBar;
    final LeoWebview webview;

    AddressBarAnimationListener(AddressBarView addressBar, LeoWebview webview) {
        this.addressBar = addressBar;
        this.webview = webview;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // When the tab manager returns no container, nothing is changed and the web view is not
        // scrolled.
        ViewGroup container = AppController.getInstance().getTabManager().getContainer();
        if (container != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // Clears the ALIGN_PARENT_TOP rule so that only the BELOW rule sets the container's
            // top edge.
            params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
            params.addRule(RelativeLayout.BELOW, addressBar.getId());
            container.setLayoutParams(params);
            // With scrollY 300 and a 48 px bar, scrollY becomes 348, matching the container's move
            // down by the bar's height.
            webview.setScrollY(webview.getScrollY() + addressBar.getHeight());
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
