/*
 * Builds and shows the browser's eight-entry grid menu at the bottom of the screen and fades in
 * the activity's gray layer behind it. The fields are shared with the adapter and the listener
 * classes. The click listener reads activity, anchorView and popupMenu and creates collectionMenu,
 * and the dismiss listener checks collectionMenu before hiding the gray layer. Those classes
 * switch on grid positions, so the order in which show adds items is a contract with them.
 */
package com.leo.browser.framework.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.app.LeoBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public final class MoreMenu {
    Activity activity;
    MenuPopupWindow popupMenu;
    View anchorView;
    CollectionMenu collectionMenu;

    /**
     * The reference is cleared only while the window is showing. A window that was already
     * dismissed keeps its reference until the next show discards it.
     */
    public final void dismiss() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public final void show(Activity activity, View anchorView) {
        this.activity = activity;
        // A second show while the menu is visible is ignored. This also keeps the gray layer from
        // being faded in twice.
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                return;
            }
            popupMenu = null;
        }
        this.anchorView = anchorView;
        LinearLayout ll = (LinearLayout) LayoutInflater.from(LeoApplication.getInstance()).inflate(R.layout.popmenu_window_gird_layout, null);
        GridView gridMenu = (GridView) ll.findViewById(R.id.menu_grid);
        gridMenu.setOnItemClickListener(new MoreMenuItemClickListener(this));
        // The position order is 0 collect page, 1 history and bookmarks, 2 downloads, 3 share, 4
        // block images, 5 no-history mode, 6 settings and 7 exit. Reordering these breaks the
        // position checks in MoreMenuAdapter and MoreMenuItemClickListener.
        List mItems = new ArrayList();
        Resources res = LeoApplication.getInstance().getResources();
        Drawable addMark = res.getDrawable(R.drawable.menubar_addmark_selecter);
        String addMarkStr = res.getString(R.string.menu_item_collectionweb);
        mItems.add(new MoreMenuItem(this, addMark, addMarkStr));
        Drawable marks = res.getDrawable(R.drawable.menubar_history_selecter);
        String marksStr = res.getString(R.string.menu_item_history_marks);
        mItems.add(new MoreMenuItem(this, marks, marksStr));
        Drawable download = res.getDrawable(R.drawable.menubar_download_selecter);
        String downloadStr = res.getString(R.string.menu_item_download);
        mItems.add(new MoreMenuItem(this, download, downloadStr));
        Drawable share = res.getDrawable(R.drawable.menubar_share_selecter);
        String shareStr = res.getString(R.string.menu_item_share);
        mItems.add(new MoreMenuItem(this, share, shareStr));
        Drawable blockImage = res.getDrawable(R.drawable.menubar_blockimage_selecter);
        String blockImageStr = res.getString(R.string.menu_item_blockimage);
        mItems.add(new MoreMenuItem(this, blockImage, blockImageStr));
        Drawable privateMode = res.getDrawable(R.drawable.menubar_private_selecter);
        String privateStr = res.getString(R.string.menu_item_private);
        mItems.add(new MoreMenuItem(this, privateMode, privateStr));
        Drawable setting = res.getDrawable(R.drawable.menubar_setting_selecter);
        String settingStr = res.getString(R.string.menu_item_setting);
        mItems.add(new MoreMenuItem(this, setting, settingStr));
        Drawable quit = res.getDrawable(R.drawable.menubar_quit_selecter);
        String quitStr = res.getString(R.string.menu_item_exit);
        mItems.add(new MoreMenuItem(this, quit, quitStr));
        MoreMenuAdapter moreMenuAdapter = new MoreMenuAdapter(this, mItems);
        gridMenu.setAdapter(moreMenuAdapter);
        // The window spans the full width. MenuPopupWindow forces the height to wrap content and
        // the window to be focusable, whatever is passed here.
        popupMenu = new MenuPopupWindow(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Style 0 selects the toolbar background, the same one the constructor already applied.
        popupMenu.setBackgroundStyle(0);
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.update();
        popupMenu.setAnimationStyle(R.style.PopupMenuAnim);
        // With bottom gravity, the y offset moves the window up from the bottom edge by the
        // anchor's height.
        popupMenu.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, anchorView.getHeight());
        // This cast requires the activity to be a LeoBrowserActivity, which owns the gray layer.
        View grayLayer = ((LeoBrowserActivity) this.activity).getGrayLayer();
        grayLayer.setVisibility(View.VISIBLE);
        // The gray layer fades in from transparent to opaque over 200 ms.
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa.setDuration(200);
        grayLayer.startAnimation(aa);
        // The dismiss listener gets the gray layer so it can fade it out and hide it when the menu
        // closes.
        popupMenu.setOnDismissListener(new MoreMenuDismissListener(this, grayLayer));
    }
}
