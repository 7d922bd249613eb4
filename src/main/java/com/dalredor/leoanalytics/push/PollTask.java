/*
 * Makes one poll of the push endpoint: it asks for messages after the stored last id, hands each
 * to the helper and advances the stored id one message at a time.
 */
package com.dalredor.leoanalytics.push;

import com.dalredor.leoanalytics.engine.DataDispatcher;
import com.dalredor.leoanalytics.model.StatConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TimerTask;

// 一次轮询：取 last_id 之后的消息
final class PollTask extends TimerTask {

	private PushManager manager;

	PollTask(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// A GET, since the body is null; e.g. last id 41 gives /push?since=41.
		String response = DataDispatcher.request(PushManager.PATH + "?since=" + manager.getLastId(), null);
		if (response == null) {
			return;
		}
		try {
			JSONArray messages = new JSONArray(response);
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				// Without a helper, messages are still marked as seen below, so they are never
				// delivered later.
				if (manager.helper != null) {
					manager.helper.onPushMessage(message.getString("title"), message.getString("content"));
				}
				// Saved after each message, so an error midway leaves the id at the last message
				// handled and the rest arrive again on the next poll.
				manager.saveLastId(message.getLong("id"));
			}
		} catch (Exception e) {
			StatConfig.logError(PushManager.TAG, "exception in push poll");
		}
	}
}
