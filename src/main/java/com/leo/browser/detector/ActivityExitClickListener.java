/*
 * Finishes the held DetectorActivity when its view is clicked; the clicked view itself is ignored.
 */
package com.leo.browser.detector;

import android.view.View;

final class ActivityExitClickListener implements View.OnClickListener {

    final DetectorActivity activity;
    
	ActivityExitClickListener(DetectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
