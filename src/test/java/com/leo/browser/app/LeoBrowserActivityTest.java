/*
 * Checks the browser activity's address input, search hints, intents, back key, menu, activity
 * results and download broadcasts. Most tests start the screen through MainScreen.start and use
 * its idle, await, tabs and web helpers. The VIEW-intent test builds the activity itself so it can
 * deliver a second intent. Robolectric's WebView loads nothing, so a test reports a page's
 * progress itself through pageLoaded, and the assertions read the shadow's last requested URL.
 */
package com.leo.browser.app;

import static com.leo.browser.framework.MainScreen.await;
import static com.leo.browser.framework.MainScreen.idle;
import static com.leo.browser.framework.MainScreen.tabs;
import static com.leo.browser.framework.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cool1.coolbrowser.R;
import com.leo.browser.bookmarkHistory.BookmarkHistoryActivity;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.HistoryStore;
import com.leo.browser.framework.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LeoBrowserActivityTest {
	/**
	 * Set only by the test that builds the activity itself; while it stays null, tearDown shuts
	 * the screen down through MainScreen.stop instead.
	 */
	private ActivityController<LeoBrowserActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		} else {
			MainScreen.stop();
		}
	}

	/** The web engine's part for one page: started, visited, finished. */
	private static void pageLoaded(WebView web, String url) {
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	/**
	 * The home view's search bar is tapped before the text is set, the order a user takes; the
	 * back test relies on this having put the address bar into its input mode.
	 */
	private static void type(LeoBrowserActivity activity, String text) {
		tabs().getHomeView().findViewById(R.id.search_bar).performClick();
		((EditText) activity.getAddressBar().findViewById(R.id.edit_box)).setText(text);
	}

	@Test
	public void typedWordsShowSearchHintsWhoseTapSearchesForThem() throws Exception {
		LeoBrowserActivity activity = MainScreen.start();
		type(activity, "kittens");
		activity.getAddressBar().findViewById(R.id.goto_btn).performClick();
		// The search setting URL is a format string whose placeholder takes the UTF-8 URL-encoded
		// words; "kittens" encodes to itself.
		String search = String.format(activity.getAddressBar().getSearchSettingUrl(), URLEncoder.encode("kittens", "utf-8"));
		assertEquals(search, shadowOf(web()).getLastLoadedUrl());
		tabs().goHome();
		type(activity, "kit");
		// Hints arrive asynchronously, so the adapter is polled; the single hint is the "kittens"
		// search saved by the go button above.
		await(() -> activity.hintAdapter.getCount() > 0);
		assertEquals(View.VISIBLE, activity.addressHintList.getVisibility());
		assertEquals(1, activity.hintAdapter.getCount());
		assertEquals("kittens", ((HistoryEntry) activity.hintAdapter.getItem(0)).getTitle());
		// Loading another page first means the URL asserted after the hint tap can only come from
		// that tap.
		tabs().loadUrl("about:blank");
		View row = activity.hintAdapter.getView(0, null, activity.addressHintList);
		activity.addressHintList.performItemClick(row, 0, 0);
		assertEquals(search, shadowOf(web()).getLastLoadedUrl());
		assertEquals(View.GONE, activity.addressHintList.getVisibility());
	}

	@Test
	public void aViewIntentLoadsOnceTheHomePageHasAndASecondOpensANewTab() throws Exception {
		// Needed here because the activity is built directly rather than through MainScreen.start.
		MainScreen.resetSingletons();
		controller = Robolectric.buildActivity(LeoBrowserActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a"))).setup();
		LeoBrowserActivity activity = controller.get();
		// At first only the home page is requested; the intent's URL must wait until the home page
		// reports finished.
		idle(500);
		WebView web = web();
		assertEquals(MainScreen.HOME, shadowOf(web).getLastLoadedUrl());
		pageLoaded(web, MainScreen.HOME);
		idle(100);
		assertEquals("http://example.com/a", shadowOf(web).getLastLoadedUrl());
		pageLoaded(web, "http://example.com/a");
		// These entries give the shadow's back and forward list something to move through: back
		// lands on a, forward returns to b.
		shadowOf(web).pushEntryToHistory("http://example.com/a");
		shadowOf(web).pushEntryToHistory("http://example.com/b");
		activity.findViewById(R.id.back_button).performClick();
		assertEquals("http://example.com/a", web.getUrl());
		activity.findViewById(R.id.forward_button).performClick();
		assertEquals("http://example.com/b", web.getUrl());
		// A VIEW intent to the running activity arrives through onNewIntent and opens a second tab
		// at index 1, while the first tab's WebView stays on b.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/c")));
		idle(300);
		assertEquals(2, tabs().getWindowCount());
		assertEquals(1, tabs().getCurrentIndex());
		assertEquals("http://example.com/c", shadowOf(web()).getLastLoadedUrl());
		assertEquals("http://example.com/b", web.getUrl());
	}

	@Test
	public void backLeavesTheAddressInputThenAsksToQuitAndClearsHistoryWhenTicked() throws Exception {
		LeoBrowserActivity activity = MainScreen.start();
		HistoryStore.getInstance().insertHistoryItem(new HistoryEntry("Example", "http://example.com/"));
		type(activity, "exa");
		// The first back only leaves the input mode (mode 0) with no dialog; the second back
		// brings up the quit dialog.
		activity.onBackPressed();
		assertEquals(0, activity.getAddressBar().getAddressBarMode());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		activity.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		((CheckBox) quit.findViewById(R.id.clear_history_checkbox)).setChecked(true);
		quit.findViewById(R.id.dlg_right_btn).performClick();
		assertFalse(quit.isShowing());
		assertTrue(activity.isFinishing());
		// Null selection and args count every row, so 0 shows the ticked box removed the entry
		// inserted at the start.
		assertEquals(0, HistoryStore.getInstance().queryHistory(null, null).getCount());
	}

	@Test
	public void theMenuKeyOpensTheMenuAndAUrlReturnedByAScreenLoads() throws Exception {
		LeoBrowserActivity activity = MainScreen.start();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(MainScreen.popupView(R.id.menu_grid).isShown());
		Intent bookmarks = new Intent(activity, BookmarkHistoryActivity.class);
		// Request code 1000 lets receiveResult match this pending request; the result's "url"
		// extra is loaded into the current tab.
		activity.startActivityForResult(bookmarks, 1000);
		shadowOf(activity).receiveResult(bookmarks, Activity.RESULT_OK, new Intent().putExtra("url", "http://example.com/r"));
		assertEquals("http://example.com/r", shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void aFinishedDownloadIsToastedAndMarksTheMenu() throws Exception {
		LeoBrowserActivity activity = MainScreen.start();
		// Sent with state 0, a path and a task count of 1; the toast is expected to name only the
		// file, a.apk, and the menu button to switch to its dotted drawable.
		activity.sendBroadcast(new Intent("com.leobrowser.download.receiver.TASK_STATUS_CHANGE")
				.putExtra("com.leobrowser.download.intent.BROADCAST_TASK_STATE", 0)
				.putExtra("_path", "/sdcard/Download/a.apk")
				.putExtra("downloading_task_count", 1));
		// Runs the queued broadcast delivery and its main-thread work before the assertions.
		idle(0);
		assertEquals(activity.getString(R.string.download_hint_download_finish, "a.apk"), ShadowToast.getTextOfLatestToast());
		ImageButton menu = (ImageButton) activity.findViewById(R.id.menu_button);
		assertEquals(R.drawable.mune_btn_dot, shadowOf(menu.getDrawable()).getCreatedFromResId());
	}
}
