/*
 * Reports the result of adding a home item with a toast on the menu's activity: a fixed success
 * string, or the given failure message as is.
 */
package com.leo.browser.framework.ui;

import com.cool1.coolbrowser.R;
import com.leo.common.callback.ItemInfo;
import com.leo.browser.util.UrlUtils;

final class CollectionCallback implements ItemInfo {
    final CollectionMenu menu;

    CollectionCallback(CollectionMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onSuccess() {
        UrlUtils.showToast(menu.activity, menu.activity.getString(R.string.addshotrcut_success));
    }

    @Override
    public final void onFailure(String message) {
        UrlUtils.showToast(menu.activity, message);
    }
}
