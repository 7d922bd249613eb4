/*
 * Runs PushService under Robolectric against a fresh mosquitto broker and a StubServer in each
 * test, with both URLs written to the default shared preferences before the service is created. A
 * client of the test's own subscribes to the topic named after the package. It sees what the
 * service publishes there and publishes messages that the service turns into notifications. The
 * tests cover the device-info message, notification clicks, reconnecting by alarm and on a
 * connectivity broadcast, and disconnecting on destroy. tearDown destroys the service before it
 * closes the clients and stops the broker and stub.
 */
package com.leo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.logging.AndroidLogger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** PushService against a real mosquitto broker and the push-stat stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
	/**
	 * Gives each test a fresh folder; the stub is started on it, and the first test writes its
	 * answer file under it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Application app;
	private String topic;
	private SharedPreferences prefs;
	private LocalBroker broker;
	private StubServer stub;
	private ServiceController<PushService> controller;
	/**
	 * Every client that subscribe() made, so tearDown can close them all.
	 */
	private final List<MqttClient> clients = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		topic = app.getPackageName();
		broker = LocalBroker.start();
		stub = StubServer.start(0, dir.getRoot());
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// commit() writes synchronously, so both settings are in place before the service is
		// created.
		prefs.edit().putString(PushService.SAVE_STAT_URL, stub.url() + "/pushstat")
				.putString(PushService.SAVE_BROKER_URL, broker.url()).commit();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Null when a test has already destroyed the service itself.
			controller.destroy();
		}
		for (MqttClient client : clients) {
			try {
				// Short timeouts keep teardown quick when the broker is already gone, and the
				// MqttException from such a client is ignored.
				client.disconnectForcibly(100, 100);
				client.close(true);
			} catch (MqttException e) {
				// already gone with its broker
			}
		}
		broker.stop();
		stub.stop();
	}

	/** A client of the test's own that collects what the topic <packageName> carries. */
	private BlockingQueue<String> subscribe() throws MqttException {
		MqttClient client = new MqttClient(broker.url(), MqttClient.generateClientId(), new MemoryPersistence());
		BlockingQueue<String> queue = new LinkedBlockingQueue<>();
		client.connect();
		// QoS 1; the listener runs on the client's own thread, so a blocking queue hands the
		// payloads to the test thread.
		client.subscribe(topic, 1, (t, message) -> queue.add(new String(message.getPayload())));
		clients.add(client);
		return queue;
	}

	private static String next(BlockingQueue<String> queue) throws InterruptedException {
		// Each wait is bounded to 15 seconds, and a null fails with the message.
		String message = queue.poll(15, TimeUnit.SECONDS);
		assertNotNull("nothing arrived on the topic", message);
		return message;
	}

	@Test
	public void connectsToTheBrokerThePushStatServerNamesAndPublishesDeviceInfo() throws Exception {
		// Only the push-stat server's answer leads to the broker; the setting leads nowhere.
		prefs.edit().putString(PushService.SAVE_BROKER_URL, "tcp://127.0.0.1:1").commit();
		File answer = new File(dir.getRoot(), "pushstat/" + topic + "/pushserverurl");
		answer.getParentFile().mkdirs();
		// The answer file lies under pushstat/<package> in the stub's folder, next to the stat URL
		// set in setUp.
		Files.write(answer.toPath(), broker.url().getBytes());
		BlockingQueue<String> queue = subscribe();
		LogConfig.marketId = "market7";
		try {
			controller = Robolectric.buildService(PushService.class).create();
		} finally {
			// Reset in finally so a failing create does not leave the market id set for later
			// tests.
			LogConfig.marketId = "";
		}

		JSONObject info = new JSONObject(next(queue));
		assertEquals("deviceinfo", info.getString("subject"));
		assertEquals(topic, info.getString("a"));
		assertEquals("market7", info.getString("d"));
		assertEquals("market7", prefs.getString("MarketId", null));
		assertNotNull(prefs.getString(PushService.SAVE_CLIENT_ID, null));
		// The factory now gives an AndroidLogger for the client message category, which shows the
		// service set up Paho's logging.
		assertTrue(LoggerFactory.getLogger(LoggerFactory.MQTT_CLIENT_MSG_CAT, "test") instanceof AndroidLogger);
		Field options = PushService.class.getDeclaredField("connectOptions");
		options.setAccessible(true);
		// connectOptions is private, so reflection reads it.
		assertEquals(15, ((MqttConnectOptions) options.get(controller.get())).getKeepAliveInterval()); // seconds
	}

	@Test
	public void aMessageToThePackageBecomesANotificationWhoseClickDoesWhatDSays() throws Exception {
		BlockingQueue<String> queue = subscribe();
		controller = Robolectric.buildService(PushService.class).create();
		// Waiting for the device info proves the service is subscribed and takes it off the queue,
		// so later polls see only the test's messages.
		next(queue); // the device info: connected and subscribed
		// As the assertions below use them, a is the notification id (11, 12), b the title, and d
		// the click: 3 launches the app's main activity, 4 starts the intent URI given in e.
		String open = "{\"a\":\"11\",\"b\":\"Open\",\"c\":\"opens the app\",\"d\":\"3\",\"e\":\"null\",\"f\":\"2\",\"z\":\"msg\"}";
		String start = "{\"a\":\"12\",\"b\":\"Downloads\",\"c\":\"starts the intent\",\"d\":\"4\",\"e\":\"#Intent;component="
				+ topic + "/com.leo.browser.download.DownloadActivity;end\",\"f\":\"2\",\"z\":\"msg\"}";
		clients.get(0).publish(topic, open.getBytes(), 1, false);
		clients.get(0).publish(topic, start.getBytes(), 1, false);

		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Polls up to 400 × 50 ms = 20 s for two notifications, then waits 300 ms more so that an
		// extra one would show before the count is checked.
		for (int i = 0; i < 400 && notifications.size() < 2; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		assertEquals(2, notifications.size()); // the device info the service hears back shows nothing
		Notification opens = notifications.getNotification(11);
		assertEquals("Open", shadowOf(opens).getContentTitle().toString());
		// A click is replayed by handing the content intent's saved intent straight to
		// onStartCommand.
		controller.get().onStartCommand(shadowOf(opens.contentIntent).getSavedIntent(), 0, 2);
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launched.getAction());
		assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(topic, launched.getComponent().getPackageName());

		controller.get().onStartCommand(shadowOf(notifications.getNotification(12).contentIntent).getSavedIntent(), 0, 3);
		assertEquals(new ComponentName(topic, "com.leo.browser.download.DownloadActivity"),
				shadowOf(app).getNextStartedActivity().getComponent());

		// The debug action shows its three samples.
		controller.get().onStartCommand(new Intent("com.leo.push.debug"), 0, 4);
		// The two earlier notifications plus the three debug samples make 5.
		assertEquals(5, notifications.size());

		// Nothing that arrived went back to the broker.
		assertEquals(open, next(queue));
		assertEquals(start, next(queue));
		// Apart from the two echoes of the test's own messages, the service published nothing
		// within 500 ms.
		assertNull(queue.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aLostConnectionReconnectsByAlarmAndOnNetworkChange() throws Exception {
		BlockingQueue<String> queue = subscribe();
		controller = Robolectric.buildService(PushService.class).create();
		next(queue);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		queue = restartBrokerOnceTheServiceSchedulesAReconnect(alarms);
		// The alarm's pending intent carries the reconnect action, which is fed to the service by
		// hand instead of letting the alarm fire.
		Intent reconnect = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.leo.push.reconnect", reconnect.getAction());
		controller.get().onStartCommand(reconnect, 0, 2);
		assertEquals("deviceinfo", new JSONObject(next(queue)).getString("subject"));
		// Once reconnected, no reconnect alarm remains scheduled.
		assertNull(alarms.peekNextScheduledAlarm());

		queue = restartBrokerOnceTheServiceSchedulesAReconnect(alarms);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the main looper so the broadcast reaches the service's receiver.
		ShadowLooper.idleMainLooper();
		assertEquals("deviceinfo", new JSONObject(next(queue)).getString("subject"));
	}

	@Test
	public void destroyDisconnectsFromTheBroker() throws Exception {
		BlockingQueue<String> queue = subscribe();
		controller = Robolectric.buildService(PushService.class).create();
		next(queue);
		// Kept before destroy so the test can watch that client after the controller is gone.
		MqttClient client = controller.get().mqttClient;
		controller.destroy();
		// Cleared so tearDown does not destroy the service a second time.
		controller = null;
		// Waits up to 200 × 50 ms = 10 s for the disconnect to finish.
		for (int i = 0; i < 200 && client.isConnected(); i++) {
			Thread.sleep(50);
		}
		assertFalse(client.isConnected());
	}

	private BlockingQueue<String> restartBrokerOnceTheServiceSchedulesAReconnect(ShadowAlarmManager alarms) throws Exception {
		// Stopping the broker drops the service's connection and every test client.
		broker.stop();
		// Waits up to 10 s for the service to react to the lost connection by scheduling an alarm.
		for (int i = 0; i < 200 && alarms.peekNextScheduledAlarm() == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("no reconnect scheduled", alarms.peekNextScheduledAlarm());
		// Same port, because the service's broker setting still names it.
		broker = LocalBroker.start(broker.port);
		// A new subscriber, because the old one lost its connection with the old broker.
		return subscribe();
	}
}
