/*
 * Robolectric tests that run LeoStat against the stub server. One checks that a queued push
 * message reaches the UI helper; the other checks that a simple event arrives in a posted batch
 * with its type. Both poll up to 250 times at 20 ms, about five seconds, because delivery happens
 * asynchronously.
 */
package com.dalredor.leoanalytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalredor.leoanalytics.push.IPushUIHelper;
import com.leo.browser.app.HostApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StatsStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeoStatTest {

	@Test
	public void pushEnginePollsServerForNewMessages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The settings are pointed at the stubs before init, so no request goes to a configured
		// real server.
		HostApplication.pointSettingsAtStubs(app);
		LeoStat.init(app, "user", "test");
		StatsStub.addPushMessage("Poll title", "Poll body");
		// The list is synchronized because the helper may be called from a background thread while
		// the test thread reads it.
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());
		LeoStat.initPushEngine(new IPushUIHelper() {
			@Override
			public void onPushMessage(String title, String content) {
				received.add(title + "|" + content);
			}
		});
		// The loop stops early once the message arrives; otherwise it ends after 250 × 20 ms.
		for (int i = 0; i < 250 && !received.contains("Poll title|Poll body"); i++) {
			Thread.sleep(20);
		}
		// Exact list equality also fails the test if the message was delivered twice.
		assertEquals(Collections.singletonList("Poll title|Poll body"), received);
	}

	@Test
	public void simpleEventReachesServerWithItsType() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostApplication.pointSettingsAtStubs(app);
		LeoStat.init(app, "user", "test");
		StatCore.addSimpleEvent(4, "simple-check");
		// Asks for the queued events to be sent now; the loop below still waits, because the send
		// happens asynchronously.
		StatCore.flushEvents();
		for (int i = 0; i < 250; i++) {
			for (String batch : StatsStub.batches()) {
				JSONArray events = new JSONObject(batch).getJSONArray("events");
				for (int j = 0; j < events.length(); j++) {
					// Each batch the stub received is JSON with an "events" array. The test's
					// event is found by its content, and the return ends the test as passed.
					if (events.getJSONObject(j).getString("content").equals("simple-check")) {
						assertEquals(4, events.getJSONObject(j).getInt("type"));
						return;
					}
				}
			}
			Thread.sleep(20);
		}
		// Reached only when no batch carried the event within the polling window.
		throw new AssertionError("simple event not sent");
	}
}
