package com.leo.browser.framework.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

final class PopupDismissAnimListener implements PopupWindow.OnDismissListener {
    final CollectionMenu menu;
    final View view;

    PopupDismissAnimListener(CollectionMenu menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        // Fades the gray layer out over 200 ms and sets it to GONE, undoing the fade-in from
        // show.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }
}
