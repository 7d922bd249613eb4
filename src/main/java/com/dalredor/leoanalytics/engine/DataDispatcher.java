/*
 * Events are queued in EventCollector by record, and flush drains the queue into one JSON POST to
 * PATH. request is the single network call, also used by the init, core event, push and update
 * code; it returns the body of a 200 answer or null. When the result is null, flush puts the batch
 * back, so its events wait for a later flush.
 */
package com.dalredor.leoanalytics.engine;

import com.dalredor.leoanalytics.StatCore;
import com.dalredor.leoanalytics.model.EventRecord;
import com.dalredor.leoanalytics.model.StatConfig;
import com.dalredor.leoanalytics.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the collected events to the server as one batch, and makes the SDK's requests.
 */
public class DataDispatcher {

	final static String TAG = DataDispatcher.class.getSimpleName();

	public static final String PATH = "/events";

	/** Adds a numeric event (type, value) to the batch. */
	public final void record(int type, int value) {
		// The value is stored as its decimal string, e.g. value 42 becomes content "42", and the
		// record is stamped with the current time.
		EventCollector.add(new EventRecord(type, String.valueOf(value)));
	}

	/** Sends every event collected so far; a batch the server does not take waits for the next flush. */
	public final void flush() {
		// The queue is taken and cleared in one locked step, so events recorded during the send go
		// into the next batch.
		List<EventRecord> batch = EventCollector.takeAll();
		if (batch.isEmpty()) {
			return;
		}
		String response = null;
		try {
			JSONArray events = new JSONArray();
			for (EventRecord record : batch) {
				events.put(record.toJson());
			}
			JSONObject json = new JSONObject();
			json.put("session", StatCore.getSessionId());
			json.put("device", StatCore.getDeviceInfo().getEncodedDeviceInfo());
			json.put("events", events);
			// Body shape: {session, device, events:[{type, content, time}, ...]}, where device is
			// the Base64 string from DeviceInfo.
			response = request(PATH, json.toString());
		} catch (Exception e) {
			StatConfig.logError(TAG, "exception in flush");
		}
		// response stays null both after an exception and after a failed request, so in either
		// case the batch goes back to the head of the queue.
		if (response == null) {
			EventCollector.putBack(batch);
		} else {
			StatConfig.logDebug(TAG, batch.size() + " events sent");
		}
	}

	/**
	 * One request to the server: POST of the JSON body, or GET when body is null. Returns the
	 * answer of an HTTP 200, else null (and tells the registered RequestFinishedReporter).
	 */
	public static String request(String path, String body) {
		HttpURLConnection conn = null;
		try {
			// The host is read from settings on every call, so a changed server_domain takes
			// effect on the next request.
			URL url = new URL("http://" + StatCore.getConfig().getBestServerDomain() + path);
			conn = (HttpURLConnection) url.openConnection();
			// Allows 5 s to connect and 5 s per read, so a stalled server ends in an exception
			// instead of blocking the thread.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			// A null body means GET, which is HttpURLConnection's default method.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only exactly 200 counts; other 2xx codes such as 204 also end with null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return DateUtil.readStream(conn.getInputStream());
			}
			StatConfig.logError(TAG, path + " answered " + conn.getResponseCode());
		} catch (Exception e) {
			StatConfig.logError(TAG, "exception in request " + path + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached on every failure path (a non-200 answer or any exception), after the connection
		// has been closed in finally.
		StatCore.notifyRequestFinished(path);
		return null;
	}
}
