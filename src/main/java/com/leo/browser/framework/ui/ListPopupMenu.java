/*
 * Shows a dropdown list of HomeShortcut items below an anchor view. Callers hand over the items
 * and the click listener first, because show reads both when it builds a fresh ListView and
 * adapter. It then wraps them in a focusable, outside-touchable PopupWindow. notifyItemsChanged
 * refreshes the adapter created by the last show. dismiss closes the window and drops it, so the
 * next show builds everything again.
 */
package com.leo.browser.framework.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public final class ListPopupMenu {
    private PopupWindow popup;
    private PopupParams params = new PopupParams();
    private List items;
    private boolean animating = false;
    private int animationStyle = -1;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListPopupAdapter adapter;

    public final void dismiss() {
        if (popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    public final void show(Activity activity, View anchor, PopupParams params, PopupWindow.OnDismissListener listener) {
        // If the previous window is still on screen, show does nothing. If it was closed some
        // other way, for example by an outside touch, the stale reference is dropped and a new
        // window is built.
        if (popup != null) {
            if (popup.isShowing()) {
                return;
            }
            popup = null;
        }
        // The width is fixed at 132 dp, converted to pixels. The height wraps the list's content.
        this.params.width = UrlUtils.dpToPx(132.0f);
        this.params.height = LayoutParams.WRAP_CONTENT;
        // -1 marks that no custom animation style was chosen, so the default up-down list
        // animation is used.
        if (this.animationStyle != -1) {
            this.params.animationStyle = this.animationStyle;
        } else {
            this.params.animationStyle = R.style.PopupListAnimUpDown2;
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(LeoApplication.getInstance()).inflate(R.layout.popmenu_window_list_layout, null);
        ListView listView = (ListView) layout.findViewById(R.id.menu_list);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter holds the same list reference as this menu, so items changed in place show
        // up after notifyItemsChanged.
        adapter = new ListPopupAdapter(this, this.items);
        listView.setAdapter(adapter);

        popup = new PopupWindow(layout, this.params.width, this.params.height, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(listener);
        popup.setBackgroundDrawable(LeoApplication.getInstance().getResources().getDrawable(R.drawable.popup_menu_bg));
        popup.setAnimationStyle(this.params.animationStyle);
        popup.update();
        // The window drops below the anchor, shifted 50 px to the left.
        popup.showAsDropDown(anchor, -50, 0);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The list is kept by reference and only read on the next show.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
    }

    public final void notifyItemsChanged() {
        // This depends on show having run at least once, since the adapter is created there.
        this.adapter.notifyDataSetChanged();
    }
}
