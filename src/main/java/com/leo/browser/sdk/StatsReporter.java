/*
 * Thin static wrapper over LeoStat: init registers the device under a fixed channel, and report
 * forwards one event.
 */
package com.leo.browser.sdk;

import android.content.Context;
import android.provider.Settings;

import com.dalredor.leoanalytics.LeoStat;

/**
 * The app's one way into the statistics SDK: init once from the application, then one call per
 * usage event.
 */
public class StatsReporter {

	/** The channel this build is handed out through. */
	private static final String CHANNEL = "default";

	/**
	 * Starts the SDK; the device's Android id stands for the user. Must run on a thread with a
	 * Looper (the SDK posts its start-up work there).
	 */
	public static void init(Context context) {
		String userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// CHANNEL is a constant, so every install of a build reports the same channel.
		LeoStat.init(context, userId, CHANNEL);
	}

	/** Reports one usage event; it goes to the server with the next batch. */
	public static void report(Context context, int type, String key, String value) {
		// type, key and value are passed through unchanged.
		LeoStat.addEvent(type, key, value);
	}
}
