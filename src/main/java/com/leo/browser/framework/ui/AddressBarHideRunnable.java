/*
 * When run, sets the address bar to GONE, and its hint list as well when that list exists.
 */
package com.leo.browser.framework.ui;

import android.view.View;

final class AddressBarHideRunnable implements Runnable {

    final AddressBarView addressBar;

    AddressBarHideRunnable(AddressBarView addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final void run() {
        addressBar.setVisibility(View.GONE);
        // The hint list may be null, so it is checked before it is hidden.
        if (addressBar.mAddressHintList != null) {
            addressBar.mAddressHintList.setVisibility(View.GONE);
        }
    }
}
