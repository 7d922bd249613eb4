/*
 * Drives the real browser activity under Robolectric for a fixed number of rounds, playing the web
 * engine's part between rounds so the current tab's loads complete, then dumps the window's
 * visible texts and pixels. Each round idles the main looper, reports any newly requested page
 * through runWebEngine, and sleeps in real time. Whatever the app loads in reaction to a finished
 * page is itself reported in a later round. The finishedUrl field, shared by start and
 * runWebEngine, makes each requested URL be reported once.
 */
package com.leo.browser.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, its host (not part of the default test run):
 * mvn -q test -Dtest=Launch [-Durl=http://...]
 * Creates the real LeoApplication, launches LeoBrowserActivity with a MAIN intent (a VIEW intent
 * when -Durl is given), runs the main looper, prints the window's visible texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	/**
	 * The last URL reported to the clients; a URL that equals it is not reported again, so
	 * repeated rounds on the same page do nothing until the tab asks for a different URL.
	 */
	private String finishedUrl;

	@Test
	public void start() throws Exception {
		// An unset property yields the empty string, which selects the launcher intent.
		String url = System.getProperty("url", "");
		Intent intent = url.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ActivityController<LeoBrowserActivity> controller = Robolectric.buildActivity(LeoBrowserActivity.class, intent);
		Activity activity = controller.setup().get();
		// 20 rounds of 100 ms looper idling plus a 100 ms real sleep come to about 4 seconds; the
		// sleep gives work off the main looper real time to post back before the next idle.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			runWebEngine();
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Visible texts:");
		printTexts(root);
		// The configured screen is 360×640 dp at xhdpi, that is 720×1280 pixels for the decor view
		// once laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	/**
	 * The web engine's part, which Robolectric's WebView leaves out: the page the current tab
	 * asked for last is reported started, visited and finished to the tab's WebViewClient, and
	 * its title (a page without one: its URL) to the WebChromeClient. A javascript: URL only runs
	 * a script in the page.
	 */
	private void runWebEngine() {
		// Always the current tab, so a tab opened by the app is the one whose loads get reported
		// next round.
		WebView web = AppController.getInstance().getTabManager().getCurrentWindow().getWebView();
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		// The URL is null before any load; javascript: URLs are skipped so finishedUrl keeps the
		// page's own URL and a script call is never taken for a new page.
		if (url != null && !url.startsWith("javascript:") && !url.equals(finishedUrl)) {
			finishedUrl = url;
			WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
			client.onPageStarted(web, url, null);
			client.doUpdateVisitedHistory(web, url, false);
			client.onPageFinished(web, url);
			Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, url);
		}
	}

	/**
	 * Depth first; a view that is not VISIBLE (INVISIBLE or GONE) ends the walk for its whole
	 * subtree, so a visible child of a hidden group is never printed, and empty texts are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
