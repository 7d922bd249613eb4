/*
 * Popup list shown at a touch point with actions on a single URL. Row labels come from
 * PopupMenuAdapter and taps go to LongClickMenuItemListener. show builds the window only when none
 * is showing, and dismiss closes and drops it.
 */
package com.leo.browser.framework.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;

public final class LongClickMenu {
    /**
     * Set by show and read by the item listener; null until show runs.
     */
    Context context;
    private MenuPopupWindow popup;

    /**
     * The URL every action uses; when it is empty, each row only dismisses the menu.
     */
    String url;

    public LongClickMenu(String url) {
        this.url = url;
    }

    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public final void show(Context ctx, View anchor, int x, int y) {
        // A popup that is still showing makes this call return before context is updated; a
        // dismissed popup is rebuilt.
        if (popup != null) {
            if (popup.isShowing()) return;
            else popup = null;
        }
        context = ctx;
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(LeoApplication.getInstance()).inflate(R.layout.longclick_pop_list, null);

        ListView listView_pop = (ListView) layout.findViewById(R.id.pop_menu_list);
        listView_pop.setOnItemClickListener(new LongClickMenuItemListener(this));

        listView_pop.setAdapter(new PopupMenuAdapter(this));
        popup = new MenuPopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popup.setBackgroundStyle(2);

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setAnimationStyle(R.style.PopupListAnim);

        // x and y are offsets from the window's top-left corner.
        popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
    }
}
