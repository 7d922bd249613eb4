/*
 * Builds the body of the start-up request that ConfigRequestTask POSTs to PATH.
 */
package com.dalredor.leoanalytics.model;

import com.dalredor.leoanalytics.StatCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request sent at start-up; the server answers with the SDK's configuration.
 */
public class InitRequest {

	public static final String PATH = "/init";

	public String getBody() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("session", StatCore.getSessionId());
		json.put("device", StatCore.getDeviceInfo().getEncodedDeviceInfo());
		// Read on each getBody call, so it marks when the body was built, not when the object was
		// made.
		json.put("time", System.currentTimeMillis());
		return json.toString();
	}
}
