/*
 * A plain holder of an app event's type, key and value; getContent turns the key and value into
 * JSON text such as {"key":"k","value":"v"}.
 */
package com.dalredor.leoanalytics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event the app reports: its type and a key/value pair.
 */
public class CustomEvent {

	private int type;
	private String key;
	private String value;

	public CustomEvent(int type, String key, String value) {
		this.type = type;
		this.key = key;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	/** the key and value as a JSON object */
	public String getContent() throws JSONException {
		// org.json's put drops a null value, so the text then lacks that field.
		JSONObject json = new JSONObject();
		json.put("key", key);
		json.put("value", value);
		return json.toString();
	}
}
