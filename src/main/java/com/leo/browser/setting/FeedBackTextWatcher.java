/*
 * Recomputes the feedback form's submit state after every edit by passing its activity to
 * FeedBackActivity.updateSubmitState; the before and during callbacks do nothing, so the check
 * always sees the finished text.
 */
package com.leo.browser.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedBackTextWatcher implements TextWatcher {
    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity act) {
        this.activity = act;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        FeedBackActivity.updateSubmitState(activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
