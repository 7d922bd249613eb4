/*
 * Finishes the owning FeedBackActivity when the dialog this listener is attached to is dismissed,
 * whatever caused the dismissal.
 */
package com.leo.browser.setting;

import android.content.DialogInterface;

final class FeedBackDismissListener implements DialogInterface.OnDismissListener {
    final FeedBackActivity activity;

    FeedBackDismissListener(FeedBackActivity act) {
        this.activity = act;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
