/*
 * Covers DetectorManager's manifest-driven category downloads, the video sniffing path from a page
 * script through the "leoDetector" bridge to DetectorActivity's dialogs, and ManifestFetcher's
 * size probes. setUp resets the singletons, registers free space for the SD card path, empties and
 * recreates the stub server's manifest folder, and starts a local site that answers every path
 * with VIDEO zero bytes while recording each request path. A test writes category zips and
 * manifest.json into that folder before starting the browser, which reads the manifest as it
 * starts. sniffingPage and deliver chain the steps from page load to each dialog the browser
 * opens.
 */
package com.leo.browser.detector;

import static com.leo.browser.framework.MainScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.ItemListHolder;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.home.model.HomeShortcut;
import com.leo.browser.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.shadows.ShadowStatFs;

/**
 * The detector against the stub server's manifest folder (filled here) and a local video site
 * whose files are VIDEO bytes long.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DetectorTest {
	/**
	 * Length of every site response, so it is both the size a result row shows and the exact
	 * length of a downloaded file.
	 */
	private static final int VIDEO = 100000;
	/**
	 * Has no port, so no server answers it; it serves only as the URL the script's regexp matches
	 * and as a referer.
	 */
	private static final String PAGE = "http://127.0.0.1/watch/1";
	private final File manifestDir = new File(HostApplication.stubServer().dataDir, "manifest");
	/**
	 * Synchronized because the site's pool threads add paths while the test thread reads the list.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private Application app;
	private HttpServer site;
	private ActivityController<LeoBrowserActivity> browser;
	private LeoWebview web;

	@Before
	public void setUp() throws Exception {
		MainScreen.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		// Gives the SD card path a block count and free and available blocks, so free-space checks
		// on it find room.
		ShadowStatFs.registerStats(UrlUtils.getSdCardPath(), 200000, 100000, 100000);
		UrlUtils.deleteFile(manifestDir);
		manifestDir.mkdirs();
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			// Every path gets status 200 and VIDEO zero bytes, whatever was asked for.
			exchange.sendResponseHeaders(200, VIDEO);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[VIDEO]);
			} catch (java.io.IOException e) {
				// the client stopped reading
			}
		});
		// Without an executor HttpServer handles requests on its single dispatcher thread; the
		// cached pool lets concurrent requests be served at once.
		site.setExecutor(Executors.newCachedThreadPool());
		site.start();
	}

	@After
	public void tearDown() {
		MainScreen.stopDownloads();
		if (browser != null) {
			browser.pause().stop().destroy();
		}
		site.stop(0);
		UrlUtils.deleteFile(manifestDir);
	}

	private String video(String name) {
		return "http://127.0.0.1:" + site.getAddress().getPort() + "/" + name;
	}

	/** Writes NAME.zip with the given entries (name, text, name, text, ...) into the stub's folder. */
	private String zip(String name, String... entries) throws Exception {
		// Entries come in pairs, even indexes names and odd indexes contents; an odd count runs
		// past the array's end.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(manifestDir, name + ".zip")))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return HostApplication.stubServer().url() + "/manifest/" + name + ".zip";
	}

	private void manifest(String... categoryVersions) throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < categoryVersions.length; i += 2) {
			// Builds a JSON array of category, URL and version objects, without escaping:
			// manifest("main", "2") gives
			// [{"category":"main","url":"<stub>/manifest/main.zip","version":"2"}].
			json.append(i == 0 ? "" : ",").append("{\"category\":\"").append(categoryVersions[i]).append("\",\"url\":\"")
					.append(HostApplication.stubServer().url()).append("/manifest/").append(categoryVersions[i])
					.append(".zip\",\"version\":\"").append(categoryVersions[i + 1]).append("\"}");
		}
		Files.write(new File(manifestDir, "manifest.json").toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the browser, as the user does. */
	private LeoBrowserActivity startBrowser() {
		browser = Robolectric.buildActivity(LeoBrowserActivity.class).setup();
		return browser.get();
	}

	/**
	 * Unlike a visibility-aware walk, this matches hidden views too, and only a TextView's full
	 * text.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every entry of ItemListHolder.items is cast to HomeShortcut, so any other type throws here.
	 */
	private static boolean searchEngine(String title) {
		for (Object item : ItemListHolder.items) {
			if (title.equals(((HomeShortcut) item).title)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void manifestUpdatesDownloadAndLoadTheChangedCategories() throws Exception {
		zip("search", "index.json", "[{\"title\":\"Find\",\"url\":\"http://find.test/?q=%s\",\"picture\":\"find.png\"}]", "find.png", "p");
		zip("main", "index.json", "[{\"title\":\"News\",\"url\":\"http://news.test/\",\"picture\":\"news.png\"}]", "news.png", "p");
		zip("script", "index.json", "[{\"regexp\":\".*\",\"user_agent\":\"\",\"script\":\"s.js\"}]", "s.js", "var s;");
		zip("video", "video.js", "leoVideo();");
		zip("bookmark", "index.html", "<html></html>");
		manifest("script", "1", "search", "1", "main", "1", "bookmark", "1", "video", "1");
		View screen = startBrowser().getWindow().getDecorView();
		// Waits until the search category's engine "Find" is listed and the main category's "News"
		// appears on screen.
		waitFor(() -> searchEngine("Find") && shows(screen, "News"));

		DetectorManager manager = DetectorManager.getInstance();
		SearchEntry search = (SearchEntry) manager.getSearchEntries().get(0);
		assertEquals("http://find.test/?q=%s", search.url);
		assertTrue(new File(search.picture).isFile());
		assertTrue(new File(((MainEntry) manager.getMainEntries().get(0)).picture).isFile());
		assertEquals("leoVideo();", manager.getVideoScript());
		assertTrue(new File(manager.getBookmarkPath()).isFile());
		assertEquals(1, manager.getScriptEntries().size());
		// Each category's version is stored as "version_" plus its name, and the downloaded
		// main.zip is gone from the external files folder after it is unpacked.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("version_main", ""));
		assertTrue(!new File(app.getExternalFilesDir(null), "main.zip").exists());

		// a later start loads what is on disk and fetches only the category whose version changed
		zip("main", "index.json", "[{\"title\":\"Sport\",\"url\":\"http://sport.test/\",\"picture\":\"s.png\"}]", "s.png", "p");
		manifest("script", "1", "search", "1", "main", "2", "bookmark", "1", "video", "1");
		final List<String> ready = Collections.synchronizedList(new ArrayList<String>());
		// Runs init again with a callback per ready category: the disk copy is loaded before init
		// returns, so "Find" is already there, and only main, whose version went from 1 to 2, is
		// reported.
		manager.init(app, (m, category) -> ready.add(category));
		assertEquals("Find", ((SearchEntry) manager.getSearchEntries().get(0)).title);
		waitFor(() -> ready.size() == 1);
		assertEquals(Arrays.asList("main"), ready);
		assertEquals("Sport", ((MainEntry) manager.getMainEntries().get(0)).title);
	}

	/**
	 * The browser on PAGE, which a script of the local script category matches: the page's script
	 * reports a video, the download button shows over the page, and a tap on it starts sniffing.
	 */
	private DetectorHelper sniffingPage() throws Exception {
		File dir = new File(app.getExternalFilesDir(null), "script");
		dir.mkdirs();
		Files.write(new File(dir, "index.json").toPath(),
				"[{\"regexp\":\"http://127\\\\.0\\\\.0\\\\.1/watch/.*\",\"user_agent\":\"\",\"script\":\"sniff.js\"}]".getBytes());
		Files.write(new File(dir, "sniff.js").toPath(), "function leoVideoPrepare(){}".getBytes());
		startBrowser();
		AppController.getInstance().loadUrl(PAGE);
		web = AppController.getInstance().getTabManager().getCurrentWindow().getWebView();
		// The page's visit and finish are reported by hand, with no onPageStarted; the finish is
		// what hands the matching script to the helper.
		shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, PAGE, false);
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		DetectorHelper helper = (DetectorHelper) shadowOf(web).getJavascriptInterface("leoDetector");
		assertEquals("function leoVideoPrepare(){}", helper.script);
		helper.onVideoPrepared();
		// Runs the main-thread work posted by the prepared callback, which shows the download
		// button.
		shadowOf(Looper.getMainLooper()).idle();
		View button = ((View) web.getParent()).findViewById(R.id.download_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals("javascript:leoVideoDetect()", shadowOf(web).getLastLoadedUrl());
		return helper;
	}

	/** Opens (or hands to the open dialog) the next DetectorActivity the browser starts. */
	private ActivityController<DetectorActivity> deliver(ActivityController<DetectorActivity> dialog, int type) {
		Intent intent;
		do {
			intent = shadowOf(browser.get()).getNextStartedActivity();
		} while (!DetectorActivity.class.getName().equals(intent.getComponent().getClassName()));
		// Content types as used here: 0 after a detection starts, 1 once videos are reported, 2
		// after an error.
		assertEquals(type, intent.getIntExtra("content_type", -1));
		if (dialog == null) {
			return Robolectric.buildActivity(DetectorActivity.class, intent).setup();
		}
		// An open dialog gets the new intent through pause, newIntent and resume, the order in
		// which Robolectric calls onNewIntent.
		return dialog.pause().newIntent(intent).resume();
	}

	@Test
	public void detectedVideosOpenTheResultDialogWhoseButtonDownloads() throws Exception {
		DetectorHelper helper = sniffingPage();
		ActivityController<DetectorActivity> dialog = deliver(null, 0);
		assertNotNull(dialog.get().findViewById(R.id.cancel_button));

		// as the page's script calls back through the "leoDetector" bridge
		helper.onVideoDetected("Clips", "[{\"name\":\"a.mp4\",\"url\":\"" + video("a.mp4") + "\",\"info\":\"A\",\"referer\":\"\"},"
				+ "{\"name\":\"clip: one.mp4\",\"url\":\"" + video("v.mp4") + "\",\"info\":\"720p\",\"referer\":\"" + PAGE + "\"}]");
		shadowOf(Looper.getMainLooper()).idle();
		DetectorActivity result = deliver(dialog, 1).get();
		assertEquals("Clips", ((TextView) result.findViewById(R.id.dlg_content)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.dlg_listview);
		// a recycled row shows and downloads its new item
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("720p", ((TextView) row.findViewById(R.id.video_info)).getText().toString());
		TextView size = (TextView) row.findViewById(R.id.video_size);
		// The size appears only after a probe to the site completes off the main thread, so it is
		// polled.
		waitFor(() -> UrlUtils.formatFileSize(VIDEO, 1).equals(size.getText().toString()));

		row.findViewById(R.id.download_button).performClick();
		// Confirming starts the download; the animation layer shows while it runs and is gone once
		// the file is complete, and only the tapped row's file is written.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
		assertEquals(View.VISIBLE, result.animationLayer.getVisibility());
		File file = new File(UrlUtils.getDownloadDir() + UrlUtils.sanitizeFileName("clip: one.mp4"));
		waitFor(() -> file.isFile());
		assertArrayEquals(new byte[VIDEO], Files.readAllBytes(file.toPath()));
		assertTrue(!new File(UrlUtils.getDownloadDir() + "a.mp4").exists());
		assertEquals(View.GONE, result.animationLayer.getVisibility());
		result.findViewById(R.id.close).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void videoErrorShowsTheRetryDialogWhoseRetrySniffsAgainAndShowsTheAnswer() throws Exception {
		DetectorHelper helper = sniffingPage();
		ActivityController<DetectorActivity> dialog = deliver(null, 0);
		// two errors, each retried; the finished error dialog goes after the new loading dialog opens
		for (int i = 0; i < 2; i++) {
			helper.onVideoError("none");
			shadowOf(Looper.getMainLooper()).idle();
			ActivityController<DetectorActivity> error = deliver(dialog, 2);
			web.loadUrl(PAGE); // the page again, so that the retry's call shows
			// Retry finishes the error dialog and runs detection again, which starts a fresh
			// loading dialog delivered with no open dialog.
			error.get().findViewById(R.id.retry_button).performClick();
			assertTrue(error.get().isFinishing());
			assertEquals("javascript:leoVideoDetect()", shadowOf(web).getLastLoadedUrl());
			dialog = deliver(null, 0);
			error.pause().stop().destroy();
		}
		helper.onVideoDetected("Clips", "[{\"name\":\"a.mp4\",\"url\":\"" + video("a.mp4") + "\",\"info\":\"A\",\"referer\":\"\"}]");
		shadowOf(Looper.getMainLooper()).idle();
		// After two error and retry rounds, a detection still reaches the latest loading dialog
		// and lists its one video.
		assertEquals(1, ((ListView) deliver(dialog, 1).get().findViewById(R.id.dlg_listview)).getAdapter().getCount());
	}

	@Test
	public void sizeProbesFreeTheirConnections() throws Exception {
		final List<Long> lengths = Collections.synchronizedList(new ArrayList<Long>());
		for (int i = 0; i < 3; i++) {
			// Three probes for different paths, each with PAGE as referer, each reporting the
			// length through the callback.
			ManifestFetcher.getInstance().fetchContentLength(video("p" + i + ".mp4"), PAGE, lengths::add);
		}
		waitFor(() -> lengths.size() == 3);
		assertEquals(Arrays.asList((long) VIDEO, (long) VIDEO, (long) VIDEO), lengths);
		ManifestFetcher.getInstance().fetchContentLength(video("p0.mp4"), PAGE, lengths::add);
		waitFor(() -> lengths.size() == 4);
		// The repeat probe for p0 reported a length while the site logged only three requests, so
		// it was answered without a new request.
		assertEquals(3, requests.size());
	}
}
