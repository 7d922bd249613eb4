/*
 * Callbacks from UrlCheckTask, run on its worker thread: onReachable on an HTTP 200, onUnavailable
 * otherwise.
 */
package com.leo.push.util;

public interface UrlCheckListener {
	
	void onReachable();
	
	void onUnavailable();
	
}
