/*
 * Owns the poll schedule and the last-seen message id. startPolling starts one Timer that runs
 * PollTask, which reads getLastId for its query and calls the helper and saveLastId for each
 * message. The id lives in a preferences file of its own, so it survives restarts.
 */
package com.dalredor.leoanalytics.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;

/**
 * Polls the server for push messages and hands each new one to the UI helper.
 */
public class PushManager {

	final static String TAG = PushManager.class.getSimpleName();

	public static final String PATH = "/push";
	// 轮询间隔 30 分钟
	private static final long POLL_INTERVAL = 30 * 60 * 1000L;

	/**
	 * Package-visible so PollTask reads it directly; while it is null, messages are dropped after
	 * being marked as seen.
	 */
	IPushUIHelper helper = null;
	private SharedPreferences preferences;
	private Timer timer = null;

	public PushManager(Context context) {
		preferences = context.getSharedPreferences("leoanalytics_push", Context.MODE_PRIVATE);
	}

	public void setUIHelper(IPushUIHelper helper) {
		this.helper = helper;
	}

	/** Polls now and then every 30 minutes; a second call does nothing. */
	public synchronized void startPolling() {
		if (timer == null) {
			timer = new Timer();
			// A delay of 0 polls at once; Timer runs the task on its own thread, so the helper is
			// called off the main thread.
			timer.schedule(new PollTask(this), 0, POLL_INTERVAL);
		}
	}

	// 已收到的最后一条消息的 id
	final long getLastId() {
		// Returns 0 when nothing is stored, so the first poll asks for since=0.
		return preferences.getLong("last_id", 0);
	}

	final void saveLastId(long id) {
		// commit writes synchronously, so the id is stored before the next message is handled.
		preferences.edit().putLong("last_id", id).commit();
	}
}
