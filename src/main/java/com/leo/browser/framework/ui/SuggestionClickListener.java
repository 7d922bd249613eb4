/*
 * When a row of the drop-down is tapped, reports its title and stores its position as the saved
 * search index. It then shows the matching icon on the address bar and closes the drop-down.
 */
package com.leo.browser.framework.ui;

import android.view.View;
import android.widget.AdapterView;

import com.leo.browser.app.ItemListHolder;
import com.leo.browser.home.model.HomeShortcut;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.setting.AppPrefs;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final AddressBarView addressBar;

    SuggestionClickListener(AddressBarView addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The position indexes ItemListHolder.items directly, so the rows must follow that list's
        // order, and each entry must be a HomeShortcut or the cast throws.
        HomeShortcut shortcut = (HomeShortcut) ItemListHolder.items.get(position);
        StatsReporter.report(addressBar.getContext(), 1, "search", shortcut.title);
        AppPrefs.getInstance().setSearchUrlIndex(position);
        addressBar.showLeftTopImg(position, addressBar.mMarkUrlBtn);
        addressBar.mLeoPullDownMenu.dismiss();
    }
}
