/*
 * Runs LeoWebview inside the real browser activity, with every page already loaded to PAGE. Tests
 * reach the view's WebChromeClient, WebViewClient and download listener through Robolectric's
 * ShadowWebView. They call its callbacks directly and check the result in app dialogs, error
 * views, popups, tabs and started services. Touch helpers send raw MotionEvents, and
 * MainScreen.idle advances the main looper's clock so long-press timers, animations and dialog
 * callbacks run.
 */
package com.leo.browser.explorer;

import static com.leo.browser.framework.MainScreen.idle;
import static com.leo.browser.framework.MainScreen.popupView;
import static com.leo.browser.framework.MainScreen.tabs;
import static com.leo.browser.framework.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.framework.Tab;
import com.leo.browser.setting.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LeoWebviewTest {
	private static final String PAGE = "http://example.com";
	private LeoBrowserActivity activity;
	private LeoWebview web;

	@Before
	public void setUp() throws Exception {
		// start resets the app singletons and builds the activity, so each test begins with one
		// tab.
		activity = MainScreen.start();
		tabs().loadUrl(PAGE);
		web = web();
	}

	@After
	public void tearDown() {
		MainScreen.stop();
	}

	private static void touch(View view, int action, float y) {
		// Down time 0 with x fixed at 10. Only y varies, which gives the vertical drags used
		// below.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Long-presses a link in the current tab and taps the menu row at this position. */
	private void longPressLink(String link, int row) {
		// The long-press menu reads the link from the hit-test result, so it is set before the
		// touch starts.
		shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
		touch(web(), MotionEvent.ACTION_DOWN, 100);
		// Advancing the clock just past the long-press timeout fires the long press without an up
		// event.
		idle(ViewConfiguration.getLongPressTimeout() + 10);
		ListView menu = (ListView) popupView(R.id.pop_menu_list);
		// Three rows: 0 opens the link in a background tab, 1 in a new tab that becomes current, 2
		// copies it.
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, row, 0);
		idle(300);
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	@Test
	public void pageDialogsShowAsTheAppsDialogs() {
		// A no-op receiver. The JsResult objects record confirm or cancel themselves, and the
		// shadows report that.
		JsResult.ResultReceiver page = result -> { };
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		JsResult alert = new JsResult(page);
		chrome.onJsAlert(web, PAGE, "Hello", alert);
		assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(alert.getResult());
		JsResult confirm = new JsResult(page);
		chrome.onJsConfirm(web, PAGE, "Sure?", confirm);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The negative button cancels the confirm rather than passing false.
		assertTrue(shadowOf(confirm).wasCancelled());
		JsResult backed = new JsResult(page);
		chrome.onJsConfirm(web, PAGE, "Sure?", backed);
		// Backing out of the dialog must cancel too, so the page never waits on an unanswered
		// result.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle(0);
		assertTrue(shadowOf(backed).wasCancelled());
		JsPromptResult prompt = new JsPromptResult(page);
		chrome.onJsPrompt(web, PAGE, "Name?", "guest", prompt);
		EditText input = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.JavaScriptPromptInput);
		assertEquals("guest", input.getText().toString());
		input.setText("Ann");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ann", prompt.getStringResult());
	}

	@Test
	public void aFailedLoadShowsTheErrorViewWhoseButtonReloads() {
		// Code -1 (unknown error) adds no view. Code -2 (host lookup failure) adds the error view
		// as the web view's child.
		shadowOf(web).getWebViewClient().onReceivedError(web, -1, "other", PAGE);
		assertEquals(0, web.getChildCount());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", PAGE);
		assertEquals(1, web.getChildCount());
		// The refresh button removes the error view and reloads the page exactly once.
		web.findViewById(R.id.refresh_btn).performClick();
		assertEquals(0, web.getChildCount());
		assertEquals(1, shadowOf(web).getReloadInvocations());
		SslErrorHandler certificate = Shadow.newInstanceOf(SslErrorHandler.class);
		shadowOf(web).getWebViewClient().onReceivedSslError(web, certificate, null);
		// A certificate error with no SslError is cancelled rather than allowed through.
		assertTrue(shadowOf(certificate).wasCancelCalled());
	}

	@Test
	public void aLongPressedLinkOpensInANewOrBackgroundWindowOrIsCopied() {
		String link = "http://example.com/a";
		// Copying first leaves the tab count at 1, so the later index checks start from a known
		// state.
		longPressLink(link, 2);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		longPressLink(link, 1);
		assertEquals(2, tabs().getWindowCount());
		// Row 1 opened a second tab and switched to it, so web() is now that tab.
		assertEquals(1, tabs().getCurrentIndex());
		assertEquals(link, shadowOf(web()).getLastLoadedUrl());
		longPressLink("http://example.com/b", 0);
		assertEquals(3, tabs().getWindowCount());
		// Row 0 added a third tab but kept the second as current. The link loaded in the
		// background tab.
		assertEquals(1, tabs().getCurrentIndex());
		assertEquals("http://example.com/b", shadowOf(((Tab) tabs().getWindows().get(2)).getWebView()).getLastLoadedUrl());
	}

	@Test
	public void aDownloadGoesToTheDownloadManager() {
		// Turns the download hint off so the listener queues the task without a confirmation
		// dialog.
		AppPrefs.disableDownloadHint(false);
		String file = "http://example.com/files/a.zip";
		shadowOf(web).getDownloadListener().onDownloadStart(file, "agent", "attachment; filename=\"a.zip\"", "application/zip", 10);
		Application app = activity.getApplication();
		Intent task;
		// Other services may start with the activity, so started intents are skipped until the one
		// whose action creates a download task.
		do {
			task = shadowOf(app).getNextStartedService();
		} while (!"com.leobrowser.download.CREATE_TASK".equals(task.getAction()));
		assertEquals(file, task.getStringExtra("url"));
		// The file name comes from the Content-Disposition header, so the saved path ends with
		// a.zip.
		assertTrue(task.getStringExtra("_path").endsWith("a.zip"));
	}

	@Test
	public void scrollingSlidesTheAddressBarOutAndBackIn() {
		View bar = activity.getAddressBar();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The page is scrolled down first, so the drag is not made at the top of the page.
		web.setScrollY(500);
		// Down at 300 and up at 200 is an upward drag of 100 pixels. It hides the bar once the 400
		// ms animation time has passed.
		touch(web, MotionEvent.ACTION_DOWN, 300);
		touch(web, MotionEvent.ACTION_UP, 200);
		idle(400);
		assertEquals(View.GONE, bar.getVisibility());
		touch(web, MotionEvent.ACTION_DOWN, 200);
		touch(web, MotionEvent.ACTION_UP, 300);
		idle(400);
		assertEquals(View.VISIBLE, bar.getVisibility());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) tabs().getContainer().getLayoutParams();
		// With the bar back, the tab container holds no ALIGN_PARENT_TOP rule, a value of 0.
		assertEquals(0, place.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
	}
}
