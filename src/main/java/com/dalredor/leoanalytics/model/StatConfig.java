/*
 * Gives each instance access to the stored server host and a few fixed switches, and offers static
 * log helpers whose output is gated by StatCore's debug level.
 */
package com.dalredor.leoanalytics.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalredor.leoanalytics.StatCore;

/**
 * The SDK's settings (SharedPreferences "leoanalytics_settings") and its log calls, which print
 * only down to the level set with LeoStat.setDebugLevel.
 */
public class StatConfig {

	public static final String PREFS_NAME = "leoanalytics_settings";
	/** host[:port] of the statistics and update server */
	public static final String KEY_SERVER_DOMAIN = "server_domain";
	public static final String DEFAULT_SERVER_DOMAIN = "api.leoanalytics.example";

	private Context context;

	public StatConfig(Context context) {
		this.context = context;
	}

	private SharedPreferences getPreferences() {
		// Looked up on each call rather than cached, so the context must stay valid for the
		// object's whole life.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getBestServerDomain() {
		// Falls back to DEFAULT_SERVER_DOMAIN when nothing is stored under server_domain.
		return getPreferences().getString(KEY_SERVER_DOMAIN, DEFAULT_SERVER_DOMAIN);
	}

	// 启动时是否向服务器发送 init 请求取配置
	public boolean isSendInit() {
		return true;
	}

	public boolean isSynchronous() {
		return true;
	}

	// 上报间隔（秒），来自服务器配置
	public int getReportInterval() {
		return StatCore.getReportInterval();
	}

	public static void logDebug(String tag, String msg) {
		// Android priorities run from VERBOSE 2 to ASSERT 7, so a level of 3 (DEBUG) or lower
		// prints debug lines, while level 6 prints errors only.
		if (StatCore.getDebugLevel() <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		// Errors print at every level up to 6; a level of 7 (ASSERT) silences them as well.
		if (StatCore.getDebugLevel() <= Log.ERROR) {
			Log.e(tag, msg);
		}
	}
}
