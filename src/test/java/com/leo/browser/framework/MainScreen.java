/*
 * Shared test harness for the browser and download tests. start clears the app's static singletons
 * and builds LeoBrowserActivity; stop tears it down. The tabs, web and popupView methods find the
 * current tab, its page and views in popup windows. The download tests never get a system-run
 * service: pump keeps a single DownloadService in a static field, creates or destroys it as start
 * and stop requests appear, and feeds it every queued intent. waitFor and await mix real sleeps
 * with main-looper time, so background threads and posted work both move forward. The static state
 * lasts across tests, so stopDownloads must run in teardown.
 */
package com.leo.browser.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.leo.browser.app.AppController;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.download.DownloadManager;
import com.leo.browser.download.DownloadService;
import com.leo.browser.download.NotificationHelper;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.observer.ChromeClientDispatcher;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.SelectionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the browser frame's tests: starts the main screen on fresh app singletons (they outlive a
 * test), stops it again (which leaves EventBus), and finds views in popup windows. For the
 * download tests: plays the system's part for DownloadService.
 */
public final class MainScreen {
	public static final String HOME = "file:///android_asset/html/sailor_home.html";
	/**
	 * Set by start and used by stop, so stop must follow a successful start.
	 */
	private static ActivityController<LeoBrowserActivity> controller;
	/**
	 * The DownloadService pump is currently feeding, or null when none exists yet or it has been
	 * destroyed.
	 */
	private static DownloadService downloads;
	/** While set, intents for DownloadService wait, so rows keep the states a test wrote. */
	public static boolean holdDownloads;

	public static LeoBrowserActivity start() throws Exception {
		resetSingletons();
		// A static flag that outlives the test is cleared, so the new activity does not start in
		// edit mode.
		SelectionManager.isEditMode = false;
		controller = Robolectric.buildActivity(LeoBrowserActivity.class).setup();
		idle(0);
		return controller.get();
	}

	/** Drops the app's singletons that hold the previous test's application. */
	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { BrowserDatabase.class, AppPrefs.class, DownloadManager.class,
				NotificationHelper.class, ChromeClientDispatcher.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields of the class's own type are cleared, meaning the instance the
				// getters hand out. Other static state is kept.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	public static void stop() {
		controller.pause().stop().destroy();
	}

	public static void idle(long millis) {
		// idleFor moves the clock forward and runs what falls due. The extra idle then runs
		// anything posted at the new time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A stop request destroys the DownloadService, and the next intent for it creates a new one and
	 * reaches it before anything it posts runs. Returns the one that runs.
	 */
	public static DownloadService pump() {
		Application app = RuntimeEnvironment.getApplication();
		// Only one stop record is taken per call, and only if a service exists to destroy.
		if (downloads != null && shadowOf(app).getNextStoppedService() != null) {
			downloads.onDestroy();
			downloads = null;
		}
		Intent intent;
		// With holdDownloads set, intents stay queued for a later call rather than being dropped.
		while (!holdDownloads && (intent = shadowOf(app).getNextStartedService()) != null) {
			// Intents for other services are taken off the queue and ignored.
			if (intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
				if (downloads == null) {
					downloads = Robolectric.buildService(DownloadService.class).get();
					downloads.onCreate();
				}
				// Flags 0 and start id 1 on every intent, since the test needs no per-start ids.
				downloads.onStartCommand(intent, 0, 1);
			}
		}
		return downloads;
	}

	/** Runs the main looper until the condition holds (loaders work on their own threads). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 500 passes of a 10 ms sleep and 20 ms of looper time, about 5 seconds of real
		// time, then the final assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Lets a second pass on the main looper (ticker, service loop) for each real wait. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 passes, each a 100 ms real sleep for the network threads plus a full second of
		// looper time for tickers, then a pump. That is about 10 real seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pump();
		}
		assertTrue(done.getAsBoolean());
	}

	public static void stopDownloads() {
		if (downloads != null) {
			downloads.onDestroy();
			downloads = null;
		}
		// Clears the hold too, so the next test starts with intents being delivered.
		holdDownloads = false;
	}

	public static TabManager tabs() {
		return AppController.getInstance().getTabManager();
	}

	public static LeoWebview web() {
		return tabs().getCurrentWindow().getWebView();
	}

	/** The view with this id in the newest window that holds one (popups come last). */
	public static View popupView(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		// Root names run oldest to newest, so scanning backwards prefers the newest popup holding
		// the id.
		for (int i = names.length - 1; i >= 0; i--) {
			View view = windows.getRootView(names[i]).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}
}
