/*
 * Click handler holding one DetectorActivity; any click on its view finishes that activity and
 * does nothing else.
 */
package com.leo.browser.detector;

import android.view.View;

final class ActivityDismissClickListener implements View.OnClickListener {

    final DetectorActivity activity;

    ActivityDismissClickListener(DetectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.finish();
    }
}
