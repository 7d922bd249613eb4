package com.leo.browser.detector;

import android.view.View;

/**
 * Click handler of the floating download button: starts sniffing the page's videos.
 */
final class DetectorRefreshClickListener implements View.OnClickListener {

    final DetectorHelper detector;
    
	DetectorRefreshClickListener(DetectorHelper detector) {
		this.detector = detector;
	}
	
	@Override
	public final void onClick(View v) {
		DetectorHelper.startSniffing(detector);
	}
}
