/*
 * Drives the update engine against an update.properties description and an APK placed in the stub
 * server's data directory. The first test checks version comparison, resuming a partial download
 * with a Range request, progress reporting and the install intent. The second checks that an auto
 * check during a silent download still records a newer background check time. The files are
 * deleted after each test, so one test's update is never offered in the next.
 */
package com.dalredor.leoanalytics.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalredor.leoanalytics.LeoStat;
import com.dalredor.leoanalytics.common.UpdateInfo;
import com.leo.browser.app.HostApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StatsStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

	/**
	 * Records the engine's callbacks: every onUpdate id, the last UpdateInfo and each progress
	 * pair. The busy and channel callbacks are ignored.
	 */
	private static final class Helper implements IUIHelper {
		final List<Integer> ids = new ArrayList<Integer>();
		final List<int[]> progress = new ArrayList<int[]>();
		UpdateInfo info;

		@Override
		public void onUpdate(int id, UpdateInfo info) {
			ids.add(id);
			this.info = info;
		}

		@Override
		public void onBusy() {
		}

		@Override
		public void onProgress(int complete, int total) {
			progress.add(new int[] {complete, total});
		}

		@Override
		public void onUpdateChannel(int channel) {
		}
	}

	/**
	 * Polls the condition up to 500 times, each round advancing the main looper by 20 ms of posted
	 * work and then sleeping 20 ms, about ten seconds in all. The final assert fails the test if
	 * the condition never held.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * Writes only the first length bytes and creates the parent directories first. It is used for
	 * whole files and also for the 20000-byte partial download.
	 */
	private static void write(File file, byte[] bytes, int length) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes, 0, length);
		}
	}

	/**
	 * Places the description that the stub serves; its version, type, apk and content keys
	 * describe the offered update.
	 */
	private static void describeUpdate(String description) throws Exception {
		byte[] bytes = description.getBytes("UTF-8");
		write(new File(HostApplication.stubServer().dataDir, "update.properties"), bytes, bytes.length);
	}

	@After
	public void removeUpdate() {
		new File(HostApplication.stubServer().dataDir, "update.properties").delete();
		new File(HostApplication.stubServer().dataDir, "stats-update.apk").delete();
	}

	@Test
	public void checkFindsNewerVersionAndResumesItsDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostApplication.pointSettingsAtStubs(app);
		LeoStat.init(app, "user", "test");
		final Helper helper = new Helper();
		LeoStat.initUpdateEngine(helper, false);

		// the server's version is the installed one (1.0): no newer version
		describeUpdate("version=1.0\ntype=0\napk=stats-update.apk\ncontent=Same\n");
		LeoStat.checkUpdate();
		await(() -> !helper.ids.isEmpty());
		// With both versions at 1.0, onUpdate reports id 3 once and no update is available.
		assertEquals(Arrays.asList(3), helper.ids);
		assertFalse(LeoStat.isUpdateAvailable());

		// 50000 random bytes from a fixed seed, so the content is identical on every run and can
		// be compared byte for byte.
		byte[] apk = new byte[50000];
		new Random(3).nextBytes(apk);
		write(new File(HostApplication.stubServer().dataDir, "stats-update.apk"), apk, apk.length);
		describeUpdate("version=9.0\ntype=0\napk=stats-update.apk\ncontent=Fixes\n");
		// an earlier run got 20000 bytes of it
		File target = new File(app.getExternalFilesDir(null), "update/update_9.0.apk");
		write(target, apk, 20000);
		// last_download_size, together with the 20000-byte file on disk, makes the download resume
		// at byte 20000, as the Range assert below checks.
		app.getSharedPreferences("update_configuration", 0).edit().putInt("last_download_size", 20000).commit();

		LeoStat.checkUpdate();
		// Id 1 comes with the found version; 9.0 and the size 50000 come from the description and
		// the APK file.
		await(() -> helper.ids.contains(1));
		assertEquals("9.0", helper.info.getVersion());
		assertEquals(apk.length, helper.info.getSize());
		assertTrue(LeoStat.isUpdateAvailable());
		// checkForceUpdate is false for this type=0 description.
		assertFalse(LeoStat.checkForceUpdate());
		UpdateManager manager = UpdateManager.getInstance(app);
		assertEquals("Fixes", manager.getContentText());

		manager.startDownload();
		// done: the last progress is the whole size and the file goes to the installer
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The first progress report starts at the 20000 bytes already on disk, not at 0.
		assertEquals(20000, helper.progress.get(0)[0]);
		assertArrayEquals(new int[] {apk.length, apk.length}, helper.progress.get(helper.progress.size() - 1));
		// The stub saw a Range header for the remaining 30000 bytes, 20000 through 49999
		// inclusive.
		assertTrue(StatsStub.ranges().contains("bytes=20000-49999"));
		// The partial file plus the downloaded tail must equal the whole APK.
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(target.getPath(), install.getData().getPath());
	}

	@Test
	public void autoCheckDuringSilentDownloadChecksInBackgroundFourHoursAfterTheLast() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HostApplication.pointSettingsAtStubs(app);
		LeoStat.init(app, "user", "test");
		LeoStat.initUpdateEngine(new Helper(), false);
		UpdateManager manager = UpdateManager.getInstance(app);
		long fiveHoursAgo = System.currentTimeMillis() - 5 * 3600 * 1000L;
		manager.storage.saveBackgroundCheckTime(fiveHoursAgo);
		// as after an auto check that found a newer version and downloads it silently
		manager.transitionTo(manager.backgroundUpdateState);
		try {
			// The task runs synchronously on the test thread, so the stored time can be asserted
			// right afterwards.
			new AutoCheckTask(manager).run();
			assertTrue(manager.storage.getBackgroundCheckTime() > fiveHoursAgo);
		} finally {
			// Restoring the default state keeps the shared manager instance out of
			// background-update state for later tests.
			manager.transitionTo(manager.defaultState);
		}
	}
}
