/*
 * Starts a new thread for each call, so check returns at once and the listener callbacks run on
 * that thread.
 */
package com.leo.push.util;

public final class UrlChecker {
	
	public static void check(String url, UrlCheckListener l) {
		Runnable runnable = new UrlCheckTask(url, l);
		Thread t = new Thread(runnable);
		t.start();
	}

}
