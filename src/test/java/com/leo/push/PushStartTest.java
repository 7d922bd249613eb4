package com.leo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.leo.browser.app.HostApplication;
import com.leo.push.util.CrashHandler;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The real app's start: it installs CrashHandler and starts PushService, which reaches the local broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PushStartTest {

	@Test
	public void theAppStartsPushServiceWhichPublishesToTheLocalBroker() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Intent intent = shadowOf(app).getNextStartedService();
		while (intent != null && !PushService.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(app).getNextStartedService();
		}
		assertNotNull("the app did not start PushService", intent);

		MqttClient client = new MqttClient(LocalBroker.shared().url(), MqttClient.generateClientId(), new MemoryPersistence());
		BlockingQueue<String> queue = new LinkedBlockingQueue<>();
		client.connect();
		client.subscribe(app.getPackageName(), 1, (t, message) -> queue.add(new String(message.getPayload())));
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class, intent).create();
		try {
			String info = queue.poll(15, TimeUnit.SECONDS);
			assertNotNull("no device info arrived", info);
			assertEquals("deviceinfo", new JSONObject(info).getString("subject"));
		} finally {
			controller.destroy();
			client.disconnect();
			client.close();
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
