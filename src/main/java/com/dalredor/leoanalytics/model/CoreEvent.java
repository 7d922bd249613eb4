/*
 * An event that skips the batch: its key, value and creation time go out in one JSON POST to PATH,
 * outside EventCollector. A failure shows only in the boolean result and is never queued.
 */
package com.dalredor.leoanalytics.model;

import com.dalredor.leoanalytics.StatCore;
import com.dalredor.leoanalytics.engine.DataDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event that goes to the server at once instead of waiting for the batch (start, exit).
 */
public class CoreEvent {

	public static final String PATH = "/core";

	private String key;
	private String value;
	private long time;

	public CoreEvent(String key, String value) {
		this.key = key;
		this.value = value;
		// The time is taken at construction, so a late send still carries the moment the event was
		// created.
		this.time = System.currentTimeMillis();
	}

	public String getDescription() {
		// For example, key "start" and value "1" give "start/1".
		return key + "/" + value;
	}

	/** Sends the event; true when the server took it. */
	public boolean send() {
		try {
			JSONObject json = new JSONObject();
			json.put("session", StatCore.getSessionId());
			json.put("device", StatCore.getDeviceInfo().getEncodedDeviceInfo());
			json.put("key", key);
			json.put("value", value);
			json.put("time", time);
			// request returns null on any non-200 answer or network error, which becomes false
			// here.
			return DataDispatcher.request(PATH, json.toString()) != null;
		} catch (JSONException e) {
			StatConfig.logError(StatCore.class.getSimpleName(), "exception in CoreEvent.send");
			return false;
		}
	}
}
