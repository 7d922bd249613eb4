/*
 * A batch entry built by DataDispatcher.record; toJson gives {type, content, time}, one element of
 * the events array in a flush.
 */
package com.dalredor.leoanalytics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event waiting in the batch for the next report, stamped with the time it happened.
 */
public class EventRecord {

	private int type;
	private String content;
	private long time;

	public EventRecord(int type, String content) {
		this.type = type;
		this.content = content;
		// Stamped at creation rather than at sending, so a batch that is put back and sent later
		// keeps its original times.
		this.time = System.currentTimeMillis();
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("content", content);
		json.put("time", time);
		return json;
	}
}
