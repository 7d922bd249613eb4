/*
 * Closes the detector screen, then runs onComplete on the static DetectorActivity.pendingResult
 * callback, but only if that field is set.
 */
package com.leo.browser.detector;

import android.view.View;

final class FinishAndNotifyClickListener implements View.OnClickListener {

    final DetectorActivity activity;
    
	FinishAndNotifyClickListener(DetectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
		if (DetectorActivity.pendingResult != null) DetectorActivity.pendingResult.onComplete();
	}
}
