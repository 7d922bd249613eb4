/*
 * Level-filtered wrappers over android.util.Log that write a message only when LogConfig.logLevel
 * is at or below the call's level. For example, level DEBUG (3) keeps error and debug messages but
 * drops verbose (2).
 */
package com.leo.push.util;

import android.util.Log;

import com.leo.push.LogConfig;

public final class Logger {
	public static void error(final String TAG, final String msg) {
		if (LogConfig.logLevel <= Log.ERROR) {
			Log.e(TAG, msg);
		}
	}
	
	public static void debug(final String TAG, final String msg) {
		if (LogConfig.logLevel <= Log.DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	public static void verbose(final String TAG, final String msg) {
		if (LogConfig.logLevel <= Log.VERBOSE) {
			Log.v(TAG, msg);
		}
	}
	
}
