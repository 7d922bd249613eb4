/*
 * Deferred sniff step. When run, it reads the script file at the DetectorManager script directory
 * plus suffix and hands it, with the url and user agent, to DetectorHelper.loadVideoPage.
 */
package com.leo.browser.detector;

import com.leo.browser.util.UrlUtils;

final class SniffUrlRunnable implements Runnable {

    final DetectorHelper detector;
	final String url, suffix, userAgent;
	
	SniffUrlRunnable(DetectorHelper detector, String url, String suffix, String userAgent) {
		this.detector = detector;
		this.url = url;
		this.suffix = suffix;
		this.userAgent = userAgent;
	}
	
	@Override
	public final void run() {
		detector.loadVideoPage(url, UrlUtils.readFile(DetectorManager.getInstance().getScriptDirectory() + suffix), userAgent);
	}
}
