/*
 * Starts one StubServer per JVM on demand, with port 0 and its data in target/stub-data. Before
 * LeoApplication's own onCreate runs, it writes the stub's address into the app's server settings.
 * Tests that use a plain Application call pointSettingsAtStubs themselves.
 */
package com.leo.browser.app;

import android.content.Context;
import android.preference.PreferenceManager;

import com.leo.push.LocalBroker;
import com.leo.push.PushService;

import java.io.File;
import java.io.IOException;

import server.StubServer;

/**
 * The host's part before the real LeoApplication starts: one stub server per JVM on 127.0.0.1,
 * and the app's server settings pointed at it. Tests and the start use it with
 * {@code @Config(application = HostApplication.class)}.
 */
public class HostApplication extends LeoApplication {
	private static StubServer server;

	/**
	 * Synchronized so that concurrent first calls start only one server; a start failure is
	 * rethrown as an unchecked IllegalStateException.
	 */
	public static synchronized StubServer stubServer() {
		if (server == null) {
			try {
				server = StubServer.start(0, new File("target/stub-data"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Points each server setting of the app at the stub server. */
	public static void pointSettingsAtStubs(Context context) {
		// The HTTP settings get stub paths, while the broker setting gets the local MQTT broker's
		// url instead.
		String url = stubServer().url();
		// commit writes synchronously, so the values are stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(PushService.SAVE_STAT_URL, url + "/pushstat")
				.putString(PushService.SAVE_BROKER_URL, LocalBroker.shared().url())
				.putString("feedback_url", url + "/browser/feedback")
				.putString("manifest_url", url + "/manifest/manifest.json")
				.commit();
		context.getSharedPreferences("leoanalytics_settings", Context.MODE_PRIVATE).edit().putString("server_domain", url.replace("http://", "")).commit();
	}

	@Override
	public void onCreate() {
		// Runs before super.onCreate, so the app's startup code already finds the stub addresses.
		pointSettingsAtStubs(this);
		super.onCreate();
	}
}
