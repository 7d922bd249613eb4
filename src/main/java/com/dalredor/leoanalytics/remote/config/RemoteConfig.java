/*
 * A lazily created singleton over its own preferences file. update parses the init answer and
 * stores the keys it knows, and getReportInterval returns the stored value or the 60-second
 * default, so the configuration carries over between runs.
 */
package com.dalredor.leoanalytics.remote.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration the server sends in answer to the init request, kept in SharedPreferences
 * for the next runs.
 */
public class RemoteConfig {

	private static final String PREFS_NAME = "leoanalytics_remote_config";
	// 默认上报间隔 60 秒
	private static final int DEFAULT_REPORT_INTERVAL = 60;

	/**
	 * Set once, under the class lock, in getInstance.
	 */
	private static RemoteConfig instance = null;

	private SharedPreferences preferences;

	private RemoteConfig(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized RemoteConfig getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds on to no Activity.
			instance = new RemoteConfig(context.getApplicationContext());
		}
		return instance;
	}

	/** seconds between two reports */
	public int getReportInterval() {
		// Stays 60 until an init answer has stored report_interval.
		return preferences.getInt("report_interval", DEFAULT_REPORT_INTERVAL);
	}

	/** Stores the server's answer to the init request. */
	public void update(String response) throws JSONException {
		// Malformed JSON throws here, before any edit, which leaves the stored values unchanged.
		JSONObject json = new JSONObject(response);
		SharedPreferences.Editor editor = preferences.edit();
		// Keys missing from the answer keep their stored value; e.g. {} changes nothing, while
		// {"report_interval":120} sets 120 s.
		if (json.has("report_interval")) {
			editor.putInt("report_interval", json.getInt("report_interval"));
		}
		editor.commit();
	}
}
