/*
 * A PopupWindow whose background follows a style code. Code 2 selects the popup menu background,
 * and every other code selects the toolbar background. The constructor applies the default code 0
 * at once, and setBackgroundStyle changes the code and applies the matching background again.
 */
package com.leo.browser.framework.ui;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;

public final class MenuPopupWindow extends PopupWindow {
    /**
     * Zero until setBackgroundStyle is called, so the constructor always applies the toolbar
     * background.
     */
    private int backgroundStyle = 0;

    // The height is always wrap_content and the window is always focusable.
    public MenuPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, LayoutParams.WRAP_CONTENT, true);
        applyBackground();
    }

    private void applyBackground() {
        // Cases 0, 1 and default all use the same drawable, so only code 2 gives a different look.
        switch (this.backgroundStyle) {
            case 0:
                setBackgroundDrawable(LeoApplication.getInstance().getResources().getDrawable(R.drawable.toolbar_background));
                return;
            case 1:
                setBackgroundDrawable(LeoApplication.getInstance().getResources().getDrawable(R.drawable.toolbar_background));
                return;
            case 2:
                setBackgroundDrawable(LeoApplication.getInstance().getResources().getDrawable(R.drawable.popup_menu_bg));
                return;
            default:
                setBackgroundDrawable(LeoApplication.getInstance().getResources().getDrawable(R.drawable.toolbar_background));
                return;
        }
    }

    /**
     * The new background is applied immediately, whether or not the window is showing.
     */
    public final void setBackgroundStyle(int style) {
        this.backgroundStyle = style;
        applyBackground();
    }
}
