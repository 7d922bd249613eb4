/*
 * When the address input gains focus, reports empty input to the observer, if one is set, and
 * shows the go button in place of the action button. Losing focus changes nothing.
 */
package com.leo.browser.framework.ui;

import android.view.View;

final class AddressBarFocusListener implements View.OnFocusChangeListener {
    final AddressBarView addressBar;

    AddressBarFocusListener(AddressBarView addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (addressBar.mInputEditObserver != null) {
                // Sends an empty string, not the field's current text.
                addressBar.mInputEditObserver.onInputChanged("");
            }
            addressBar.mGotoBtn.setVisibility(View.VISIBLE);
            addressBar.mActionBtn.setVisibility(View.GONE);
        }
    }
}
