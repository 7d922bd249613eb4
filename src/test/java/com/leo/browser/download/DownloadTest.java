/*
 * Drives downloads end to end: DownloadManager queues tasks, MainScreen.pump delivers the service
 * intents to a real DownloadService, and a local HttpServer supplies a fixed 300000-byte body.
 * Held responses stop after 131072 bytes until the shared gate latch opens. This lets a test catch
 * a task mid-transfer, then pause it, queue others behind it or switch networks. Progress is read
 * from the rows in DownloadTaskProvider, whose state column the list test maps as 0 running, 1
 * paused, 2 pending, 3 error and 4 complete. Everything is also checked in the downloaded bytes,
 * the .leodl.cfg progress file, notifications and toasts.
 */
package com.leo.browser.download;

import static com.leo.browser.framework.MainScreen.pump;
import static com.leo.browser.framework.MainScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.dialog.CheckBoxMessageDialog;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.UrlUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads through DownloadManager and a real DownloadService from a local HTTP server that
 * honours Range. Paths under /held/ send two 64 KiB blocks, then wait for the gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DownloadTest {
	/**
	 * Larger than the 131072 bytes a held response sends first, so every held download has 168928
	 * bytes left after the gate.
	 */
	private static final int SIZE = 300000;
	private final byte[] body = new byte[SIZE];
	/**
	 * Each entry is the path, a space and the Range header, or "null" without one. It is
	 * synchronized because every request runs on its own pool thread.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * One latch for every held response. Once counted down, later held requests pass straight
	 * through without waiting.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	private HttpServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Singletons still hold the previous test's application, so they are cleared before
		// anything reaches DownloadManager or AppPrefs.
		MainScreen.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		// Gives the SD card path block counts (200000 total, 100000 free and available), so
		// free-space queries from the download code see room.
		ShadowStatFs.registerStats(UrlUtils.getSdCardPath(), 200000, 100000, 100000);
		// A fixed seed yields the same body every run, and the byte comparisons check against it.
		new Random(9).nextBytes(body);
		// Port 0 lets the system pick a free port. The url helper reads back the port that was
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		// A cached pool serves each request on its own thread, so two held responses can wait on
		// the gate together without blocking the third request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void tearDown() {
		// Releases any held handler first, so server.stop does not wait on a response parked on
		// the latch.
		gate.countDown();
		MainScreen.stopDownloads();
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(path + " " + range);
		// Strips every non-digit from the Range header, so "bytes=131072-" becomes 131072. This
		// only works for open-ended ranges with a single start value.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		// Status 206 and a length of SIZE - from for a range request, e.g. 300000 - 131072 =
		// 168928. Otherwise 200 with the full length.
		exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
		try (OutputStream out = exchange.getResponseBody()) {
			// Only fresh requests are held. A resumed request for a held path already starts past
			// the first two blocks and is sent straight through.
			if (path.startsWith("/held/") && from == 0) {
				out.write(body, 0, 131072);
				// Flushing pushes the first 131072 bytes to the client before the wait, so the
				// client can write them to disk and record the progress the tests poll for.
				out.flush();
				gate.await(30, TimeUnit.SECONDS);
				// After the gate, the same response continues from where it stopped rather than
				// resending the start.
				from = 131072;
			}
			out.write(body, from, SIZE - from);
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private String file(String name) {
		return UrlUtils.getDownloadDir() + name;
	}

	/**
	 * Counts provider rows matching a raw selection such as "state=4". A null selection counts
	 * every row.
	 */
	private int rows(String selection, String... args) {
		Cursor c = app.getContentResolver().query(DownloadTaskProvider.CONTENT_URI, null, selection, args, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private void add(String name) {
		// The file takes only the last path segment, so "/held/p.bin" downloads to p.bin in the
		// download directory. Passing app with a null callback adds the task without the
		// confirmation dialog, provided noHint ran first.
		DownloadManager.getInstance(app).addTask(app, url(name), file(name.substring(name.lastIndexOf('/') + 1)), "", null);
		// addTask only starts the service, so pump hands the intent to DownloadService straight
		// away.
		pump();
	}

	private long idOf(String name) {
		// Looks a task up by its file path. This assumes exactly one row exists for it, since
		// moveToFirst's result is not checked.
		Cursor c = app.getContentResolver().query(DownloadTaskProvider.CONTENT_URI, null, "_path=?", new String[] { file(name) }, null);
		c.moveToFirst();
		long id = c.getLong(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	private void noHint() {
		// Creates AppPrefs on the reset singletons before the static setter is used.
		AppPrefs.getInstance();
		// Tests that call this then add tasks without answering a confirmation dialog.
		AppPrefs.disableDownloadHint(false);
	}

	@Test
	public void confirmedDownloadCompletesWithTheServersBytes() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final boolean[] added = { false };
		// An Activity context is used here, and the dialog is opened. The callback only flips
		// added once the task is really accepted.
		DownloadManager.getInstance(activity).addTask(activity, url("/a.bin"), file("a.bin"), "", () -> added[0] = true);
		CheckBoxMessageDialog dialog = (CheckBoxMessageDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.clear_history_checkbox)).setChecked(true);
		dialog.findViewById(R.id.dlg_right_btn).performClick();
		assertTrue(added[0]);
		assertFalse(AppPrefs.isDownloadHint());
		// Completion means state 4. The progress file must be gone and the file must match the
		// server's bytes exactly.
		waitFor(() -> rows("state=4") == 1);
		assertArrayEquals(body, Files.readAllBytes(new File(file("a.bin")).toPath()));
		assertFalse(new File(file("a.bin") + ".leodl.cfg").exists());
	}

	@Test
	public void pausedDownloadResumesWithARangeRequest() throws Exception {
		noHint();
		add("/held/p.bin");
		File cfg = new File(file("p.bin") + ".leodl.cfg");
		// The progress file mentioning 131072 shows the first two blocks were stored while the
		// response is parked on the gate.
		waitFor(() -> cfg.exists() && UrlUtils.readFile(cfg.getPath()).contains("131072"));
		DownloadManager.getInstance(app).stopTask(idOf("p.bin"));
		pump();
		// Stopping the task leaves its row paused (state 1) rather than removing it.
		assertEquals(1, rows("state=1"));
		DownloadManager.getInstance(app).resumeTask(idOf("p.bin"));
		waitFor(() -> rows("state=4") == 1);
		// The resume asked for everything from byte 131072, so it continued from the stored
		// progress instead of starting over.
		assertEquals("/held/p.bin bytes=131072-", requests.get(requests.size() - 1));
		assertArrayEquals(body, Files.readAllBytes(new File(file("p.bin")).toPath()));
	}

	@Test
	public void threeQueuedDownloadsRunAtMostTwoAtATimeAndEachNotificationOpensTheList() throws Exception {
		noHint();
		for (String name : new String[] { "/held/x.bin", "/held/y.bin", "/held/z.bin" }) {
			add(name);
		}
		// Only two of the three tasks reached the server, so the queue holds the third back.
		waitFor(() -> requests.size() == 2);
		// Two running rows and one pending row while both responses are held.
		waitFor(() -> rows("state=0") == 2 && rows("state=2") == 1);
		// Checked again after the looper passes, so the third task did not start while the first
		// two were still running.
		assertEquals(2, requests.size());
		// Opening the gate lets both held responses finish. The pending task then starts and
		// passes the gate at once.
		gate.countDown();
		waitFor(() -> rows("state=4") == 3);
		assertArrayEquals(body, Files.readAllBytes(new File(file("z.bin")).toPath()));
		// each completion notification, not only the newest, opens the download list
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(3, posted.size());
		for (Notification n : posted) {
			assertEquals(R.layout.download_complete_notification, n.contentView.getLayoutId());
			// Sending each pending intent must start DownloadActivity, checked once per
			// notification in posting order.
			n.contentIntent.send();
			assertEquals(DownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void switchToMobileDataPausesAndTheNextNetworkResumes() throws Exception {
		noHint();
		network(ConnectivityManager.TYPE_WIFI);
		add("/held/m.bin");
		File cfg = new File(file("m.bin") + ".leodl.cfg");
		// Waits until the download is mid-transfer on Wi-Fi before switching networks.
		waitFor(() -> cfg.exists() && UrlUtils.readFile(cfg.getPath()).contains("131072"));
		network(ConnectivityManager.TYPE_MOBILE);
		// Checked with no waitFor: the connectivity broadcast alone has paused the task.
		assertEquals(1, rows("state=1"));
		network(ConnectivityManager.TYPE_WIFI);
		waitFor(() -> rows("state=4") == 1);
		// The next Wi-Fi broadcast resumed it with a range request from the stored offset.
		assertEquals("/held/m.bin bytes=131072-", requests.get(requests.size() - 1));
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected network of the given type the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
		// Receivers only learn of the change through this broadcast. Idling the main looper
		// delivers it, and pump passes on any service intents it caused.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		pump();
	}

	@Test
	public void sameUrlQueuedTwiceBeforeTheServiceRunsMakesOneTaskAndOnceListedGivesTheToast() throws Exception {
		noHint();
		DownloadManager.getInstance(app).addTask(app, url("/t.bin"), file("t.bin"), "", null);
		// Same URL to a different file before the service has run. pump must still yield only one
		// task and one row.
		DownloadManager.getInstance(app).addTask(app, url("/t.bin"), file("t2.bin"), "", null);
		assertEquals(1, pump().tasks.size());
		assertEquals(1, rows(null));
		// A third request for the now-listed URL is refused with the toast and starts no service,
		// so it is turned away before any intent is sent.
		DownloadManager.getInstance(app).addTask(app, url("/t.bin"), file("t3.bin"), "", null);
		assertEquals(app.getString(R.string.download_task_exit), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void listShowsEachStateAndDeletesATaskWithItsFile() throws Exception {
		// Index doubles as state, so s1.bin is the paused row that gets deleted later.
		String[] names = { "s0.bin", "s1.bin", "s2.bin", "s3.bin", "s4.bin" };
		for (int state = 0; state < names.length; state++) {
			ContentValues values = new ContentValues();
			values.put("url", url("/" + names[state]));
			values.put("_path", file(names[state]));
			values.put("state", state);
			values.put("_size", 2048);
			values.put("downloaded", 512);
			values.put("speed", 1024);
			app.getContentResolver().insert(DownloadTaskProvider.CONTENT_URI, values);
		}
		File partial = new File(file("s1.bin") + ".leodl");
		// A 512-byte partial file for s1.bin, matching its downloaded value. Deleting the task
		// must remove it too.
		Files.write(partial.toPath(), new byte[512]);
		// Keeps service intents from running while the activity is open, so the rows keep the
		// states written above.
		MainScreen.holdDownloads = true;
		ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
		DownloadActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The list loads on another thread, so the test waits for all five rows.
		waitFor(() -> list.getAdapter().getCount() == 5);
		// newest first: row i holds state 4 - i
		String[] texts = { app.getString(R.string.vod_download_complete), app.getString(R.string.vod_download_error),
				app.getString(R.string.vod_download_pending), app.getString(R.string.vod_download_pause),
				UrlUtils.formatFileSize(1024, 1) + "/s" };
		for (int i = 0; i < texts.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.speed)).getText().toString());
			// Delete buttons stay hidden until the option button switches the list into its edit
			// state.
			assertEquals(View.GONE, row.findViewById(R.id.delete_task).getVisibility());
		}
		activity.findViewById(R.id.tv_option_image).performClick();
		// Row 3 holds state 1, the paused s1.bin, by the newest-first order.
		View paused = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, paused.findViewById(R.id.delete_task).getVisibility());
		paused.findViewById(R.id.delete_task).performClick();
		// Releases the hold so the delete reaches the service on the next pump.
		MainScreen.holdDownloads = false;
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(0, rows("_path=?", file("s1.bin")));
		assertFalse(partial.exists());
		controller.destroy();
	}
}
