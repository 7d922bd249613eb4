/*
 * Runnable that asks the held DetectorHelper to show its download button when run.
 */
package com.leo.browser.detector;

final class DetectorRefreshRunnable implements Runnable {
	 
	final DetectorHelper detector;
	
	DetectorRefreshRunnable(DetectorHelper detector) {
		this.detector = detector;
	}
	
	@Override
	public final void run() {
		detector.showDownloadButton();
	}
}
