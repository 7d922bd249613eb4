/*
 * View click listener bound to one DetectorActivity at construction; each click calls finish() on
 * it.
 */
package com.leo.browser.detector;

import android.view.View;

final class ActivityFinishClickListener implements View.OnClickListener {

    final DetectorActivity activity;
    
	ActivityFinishClickListener(DetectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
