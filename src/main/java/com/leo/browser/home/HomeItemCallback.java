/*
 * Routes taps and deletes on home grid tiles, which arrive as list positions, to LeoHomeView. A
 * tile's url goes to AppController, the last position opens AddShortcutActivity, and a delete is
 * handed back to the view.
 */
package com.leo.browser.home;

import android.content.Intent;

import com.leo.browser.addshortcut.AddShortcutActivity;
import com.leo.browser.app.AppController;
import com.leo.browser.home.model.HomeItem;
import com.leo.common.callback.GridItemCallback;

/**
 * A tap on a tile loads its url in the current tab; a tap on the add tile (the last one) opens the
 * page that adds shortcuts. A delete removes the tile from the database and the grid.
 */
final class HomeItemCallback implements GridItemCallback {
    /** The page AddShortcutActivity shows: the asset page that calls its AddShortcut bridge. */
    static final String ADD_SHORTCUT_URL = "file:///android_asset/html/addshortcut.html";

    final LeoHomeView homeView;

    HomeItemCallback(LeoHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void onItemClick(int position) {
        // The add tile is always the final list entry: with 5 entries, position 4 opens the add
        // page and positions 0 to 3 load urls.
        if (position == homeView.mWebItemList.size() - 1) {
            Intent intent = new Intent(homeView.mContext, AddShortcutActivity.class);
            intent.putExtra("url", ADD_SHORTCUT_URL);
            homeView.mContext.startActivity(intent);
        } else {
            AppController.getInstance().loadUrl(((HomeItem) homeView.mWebItemList.get(position)).url);
        }
    }

    @Override
    public final void onItemDelete(int position) {
        homeView.delOneWebItemData(position);
    }
}
