/*
 * Robolectric tests that the analytics SDK, started with the app, sends an init request and an
 * "application-start" event to StatsStub, and that an event reported through StatsReporter arrives
 * in a batch. The @BeforeClass hook clears the SDK's started flag so this class's app start
 * counts. await() polls the stub's recorded bodies while it runs the main looper, and each test
 * then parses the matching body as JSON.
 */
package com.leo.browser.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.dalredor.leoanalytics.StatCore;
import com.dalredor.leoanalytics.engine.ReportTimerTask;
import com.leo.browser.app.HostApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StatsStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StatsReporterTest {

	/** The SDK starts once per process; an earlier test class's app start must not count. */
	@BeforeClass
	public static void unstartedSdk() throws Exception {
		// The private static field "initialized" is set to false by reflection, so the SDK starts
		// again for this class.
		Field initialized = StatCore.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
	}

	/** Idles the main looper until the stub holds a body containing text (10 s at most). */
	private static String await(String kind, String text) throws Exception {
		// Each round advances the main looper by 20 ms and then sleeps 20 ms of real time, which
		// gives work on other threads a chance to reach the stub.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			// "core" searches the stub's core events. Any other kind searches its batches.
			List<String> bodies = kind.equals("core") ? StatsStub.coreEvents() : StatsStub.batches();
			for (String body : bodies) {
				if (body.contains(text)) {
					return body;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + kind + " with " + text);
	}

	@Test
	public void appStartSendsInitAndStartEvent() throws Exception {
		String start = await("core", "application-start");
		JSONObject event = new JSONObject(start);
		assertEquals("login", event.getString("value"));
		assertTrue(StatsStub.initRequests().size() > 0);
		JSONObject init = new JSONObject(StatsStub.initRequests().get(0));
		// The session id in the first init request is 32 characters long.
		assertEquals(32, init.getString("session").length());
		// The device field is Base64 text without line wrapping that decodes to UTF-8 JSON.
		JSONObject device = new JSONObject(new String(Base64.decode(init.getString("device"), Base64.NO_WRAP), "UTF-8"));
		assertEquals("com.cool1.coolbrowser", device.getString("package"));
	}

	@Test
	public void reportedEventReachesServerInBatch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StatsReporter.report(app, 1, "menu_press", "batch-check");
		// Running ReportTimerTask directly sends the pending events without waiting for its timer.
		new ReportTimerTask().run();
		JSONArray events = new JSONObject(await("batch", "batch-check")).getJSONArray("events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			// Each event's content is itself a JSON string. The event is found by its text and
			// then parsed to check its key.
			if (event.getString("content").contains("batch-check")) {
				assertEquals(1, event.getInt("type"));
				JSONObject content = new JSONObject(event.getString("content"));
				assertEquals("menu_press", content.getString("key"));
				return;
			}
		}
		throw new AssertionError("event not in its batch");
	}
}
