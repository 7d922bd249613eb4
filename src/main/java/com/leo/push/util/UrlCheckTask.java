/*
 * Probes a URL up to five times and reports the result to an optional listener.
 */
package com.leo.push.util;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlCheckTask implements Runnable {
	private final String url;
	private final UrlCheckListener l;

	UrlCheckTask(String url, UrlCheckListener l) {
		this.url = url;
		this.l = l;
	}

	@Override
	public final void run() {
		// Starts at 404 so that five exceptions in a row end as unavailable. Afterwards it holds
		// the last response code received.
		int state = HttpURLConnection.HTTP_NOT_FOUND;
		HttpURLConnection urlConn = null;
		
		// A non-200 code retries at once, and an exception waits 100 ms before retrying. The first
		// 200 calls onReachable and ends the loop.
		for(int i=0; i<5; i++) {
			try {
				if (urlConn != null) {
					urlConn.disconnect();
				}
				urlConn = (HttpURLConnection)new URL(url).openConnection();
				urlConn.setConnectTimeout(3 * 1000);
				
				state = urlConn.getResponseCode();
				Logger.debug("URLChecker", "try " + i + " times, state = "+state);
				if (state != HttpURLConnection.HTTP_OK) {
					continue;
				}
				
				if (l != null) {
					Logger.debug("URLChecker", url + "  reachable");
					l.onReachable();
				}
				break;
			} catch (final Exception e) {
				Logger.debug("URLChecker", "url unavailable, try " + (i+1) + " times");
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
		}
		
		if (null != urlConn) {
			urlConn.disconnect();
		}

		// A null listener means the result is only logged. onUnavailable is never called after a
		// 200.
		if (state != HttpURLConnection.HTTP_OK && l != null) {
			Logger.debug("URLChecker", "url unavailable");
			l.onUnavailable();
		}
	}
	
}
