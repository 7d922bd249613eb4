/*
 * Plain record of one log call, filled by Logger and placed on its queue.
 */
package com.leo.browser.util;

public final class LogEntry {
	public int level;
	public String tag;
	public String message;
}
