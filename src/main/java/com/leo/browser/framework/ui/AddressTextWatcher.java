/*
 * Reacts to each edit of the address text. It forwards the escaped text to the input observer and
 * switches the bar between three modes: cancel for empty text, go for text that normalizes to a
 * URL, and search otherwise. Each mode sets the go button label, the left icon and whether that
 * icon is clickable, and the drop-down arrow. Only onTextChanged does work; the before and after
 * callbacks are empty.
 */
package com.leo.browser.framework.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.ItemListHolder;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.UrlUtils;

final class AddressTextWatcher implements TextWatcher {
    final AddressBarView addressBar;

    AddressTextWatcher(AddressBarView addressBar) {
        this.addressBar = addressBar;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Does nothing when no observer is set or the bar is GONE, so text set while the bar is
        // hidden leaves all modes as they were.
        if (addressBar.mInputEditObserver != null && addressBar.getVisibility() != View.GONE) {
            // Any visibility of the edit hint other than GONE also suppresses every update.
            if (addressBar.mEdithint.getVisibility() == View.GONE) {
                // The observer gets the text after sqliteEscape, not the raw characters.
                addressBar.mInputEditObserver.onInputChanged(addressBar.sqliteEscape(s.toString()));
                // Empty text makes the go button a Cancel button, shows the saved search icon as
                // clickable and hides the clear button.
                if (TextUtils.isEmpty(s)) {
                    addressBar.mGotoButtonMode = AddressBarView.GOTO_CANCEL_MODE;
                    addressBar.mGotoBtn.setText(android.R.string.cancel);
                    addressBar.showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), addressBar.mMarkUrlBtn);
                    addressBar.mMarkUrlBtn.setEnabled(true);
                    addressBar.mMarkButtonMode = AddressBarView.SEARCH_ICON_MODE;
                    // The arrow is shown only when there is more than one item to choose from;
                    // with one item its visibility is left unchanged, not hidden.
                    if (ItemListHolder.items.size() > 1) {
                        addressBar.mMenuArrow.setVisibility(View.VISIBLE);
                    }
                    addressBar.mClearTextBtn.setVisibility(View.GONE);
                } else {
                    String st = s.toString();
                    // The URL test runs on the normalized form, not on the raw typed text.
                    st = UrlUtils.normalize(st);
                    // URL text labels the button Go to, shows a fixed, disabled web icon and hides
                    // the arrow.
                    if (UrlUtils.isUrl(st)) {
                        addressBar.mGotoButtonMode = AddressBarView.GOTO_GOTO_MODE;
                        addressBar.mGotoBtn.setText(R.string.go_to);
                        addressBar.mMarkUrlBtn.setImageResource(R.drawable.web_icon);
                        addressBar.mMarkUrlBtn.setEnabled(false);
                        addressBar.mMarkButtonMode = AddressBarView.WEB_ICON_MODE;
                        addressBar.mMenuArrow.setVisibility(View.GONE);
                    } else {
                        // Outside EDIT_MODE, non-URL text returns here, leaving every mode
                        // unchanged and also skipping the clear-button update below.
                        if (addressBar.mAddressBarMode != AddressBarView.EDIT_MODE) return;
                        addressBar.mGotoButtonMode = AddressBarView.GOTO_SEARCH_MODE;
                        addressBar.mGotoBtn.setText(android.R.string.search_go);
                        addressBar.showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), addressBar.mMarkUrlBtn);
                        addressBar.mMarkUrlBtn.setEnabled(true);
                        addressBar.mMarkButtonMode = AddressBarView.SEARCH_ICON_MODE;
                        if (ItemListHolder.items.size() > 1) {
                            addressBar.mMenuArrow.setVisibility(View.VISIBLE);
                        }
                    }
                    // All non-empty text that gets this far shows the clear button; the empty
                    // branch hides it.
                    addressBar.mClearTextBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
