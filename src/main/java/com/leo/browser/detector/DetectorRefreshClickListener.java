package com.leo.browser.detector;

import android.view.View;

/**
 * Click handler that forces a download-button refresh on the detector.
 */
final class DetectorRefreshClickListener implements View.OnClickListener {

    final DetectorHelper detector;
    
	DetectorRefreshClickListener(DetectorHelper detector) {
		this.detector = detector;
	}
	
	@Override
	public final void onClick(View v) {
		DetectorHelper.refreshDownloadButton(detector);
	}
}
