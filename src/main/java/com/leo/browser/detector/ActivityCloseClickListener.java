/*
 * Closes the detector screen: a click on whichever view gets this listener finishes the
 * DetectorActivity it holds.
 */
package com.leo.browser.detector;

import android.view.View;

final class ActivityCloseClickListener implements View.OnClickListener {

    final DetectorActivity activity;
    
	ActivityCloseClickListener(DetectorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View v) {
    	activity.finish();
    }
}
