/*
 * Robolectric tests of the address bar in a started main screen, covering typed addresses, the
 * keyboard's Go action, the search engine list, the cancel label and the progress, reload, title
 * and bookmark controls. setUp starts a fresh main screen and tearDown stops it, so no test sees
 * another's tabs or bar state. type() opens the bar from the home page, and every assertion then
 * reads the bar's views by id or the current WebView's last loaded URL.
 */
package com.leo.browser.framework.ui;

import static com.leo.browser.framework.MainScreen.popupView;
import static com.leo.browser.framework.MainScreen.tabs;
import static com.leo.browser.framework.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.ItemListHolder;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.setting.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AddressBarViewTest {
	private LeoBrowserActivity activity;
	private AddressBarView bar;

	@Before
	public void setUp() throws Exception {
		new Instrumentation().setInTouchMode(true); // as on a phone: the window starts in touch mode
		activity = MainScreen.start();
		bar = activity.getAddressBar();
	}

	@After
	public void tearDown() {
		MainScreen.stop();
	}

	/** Taps the home page's search bar, which opens the address bar for input, and types. */
	private void type(String text) {
		tabs().getHomeView().findViewById(R.id.search_bar).performClick();
		((EditText) bar.findViewById(R.id.edit_box)).setText(text);
		// Each input is followed by idle(0) so that the assertions read the bar after its queued
		// updates.
		MainScreen.idle(0);
	}

	private String gotoText() {
		return ((TextView) bar.findViewById(R.id.goto_btn)).getText().toString();
	}

	@Test
	public void aTypedUrlLoadsInTheTab() {
		type("example.com/page");
		// With text in the box the button reads go_to. anEmptyBoxOffersCancel shows that an empty
		// box reads cancel.
		assertEquals(activity.getString(R.string.go_to), gotoText());
		bar.findViewById(R.id.goto_btn).performClick();
		MainScreen.idle(0);
		assertEquals("http://example.com/page", shadowOf(web()).getLastLoadedUrl());
		// After a load the bar falls back to HINT_MODE and the hint list is hidden.
		assertEquals(AddressBarView.HINT_MODE, bar.getAddressBarMode());
		assertEquals(View.GONE, activity.getAddressHintList().getVisibility());
	}

	@Test
	public void theKeyboardsGoHidesTheHintsAndTypingShowsThemAgain() {
		type("news.example.org/today");
		((EditText) bar.findViewById(R.id.edit_box)).onEditorAction(EditorInfo.IME_ACTION_GO);
		MainScreen.idle(0);
		assertEquals("http://news.example.org/today", shadowOf(web()).getLastLoadedUrl());
		assertEquals(View.GONE, activity.getAddressHintList().getVisibility());
		// Tapping the hint reopens the box, and new text brings the hint list back.
		bar.findViewById(R.id.address_bar_hint).performClick();
		((EditText) bar.findViewById(R.id.edit_box)).setText("news");
		MainScreen.idle(0);
		assertEquals(View.VISIBLE, activity.getAddressHintList().getVisibility());
	}

	@Test
	public void aSearchGoesToTheChosenEngine() {
		type("");
		// With an empty box this icon opens the engine list. In the last test, with a page shown,
		// the same icon adds a bookmark.
		bar.findViewById(R.id.mark_url_icon).performClick();
		ListView engines = (ListView) popupView(R.id.menu_list);
		assertEquals(4, engines.getAdapter().getCount());
		engines.performItemClick(null, 1, 0);
		// The chosen row's position, 1, is what AppPrefs stores as the engine index.
		assertEquals(1, AppPrefs.getSearchUrlIndex());
		((EditText) bar.findViewById(R.id.edit_box)).setText("cats & dogs");
		bar.findViewById(R.id.goto_btn).performClick();
		// The query is form-encoded, so "cats & dogs" becomes "cats+%26+dogs". Only the prefix is
		// checked because more parameters follow the "&".
		assertTrue(shadowOf(web()).getLastLoadedUrl().startsWith("http://www.bing.com/search?q=cats+%26+dogs&"));
	}

	@Test
	public void theEngineListTellsItsCallerWhenBackClosesIt() {
		// A one-element array lets the lambda set a flag the test can read afterwards.
		final boolean[] closed = new boolean[1];
		ListPopupMenu menu = new ListPopupMenu();
		menu.setItems(ItemListHolder.items);
		// The fourth argument is the callback the popup runs when it closes.
		menu.show(activity, bar, null, () -> closed[0] = true);
		MainScreen.idle(0);
		View root = popupView(R.id.menu_list).getRootView();
		// Both the down and up events are sent, as a real back press would send them.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(closed[0]);
	}

	@Test
	public void anEmptyBoxOffersCancel() {
		// Switching mode directly leaves the box empty, which is the case that offers cancel.
		bar.changeAddressBarMode(AddressBarView.EDIT_MODE);
		assertEquals(activity.getString(android.R.string.cancel), gotoText());
	}

	@Test
	public void progressShowsStopThenRefreshAndTheStarBookmarks() {
		tabs().loadUrl("example.com");
		LeoWebview web = web();
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		LeoProgressBar progress = (LeoProgressBar) bar.findViewById(R.id.webview_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The bar does not show the raw 50 it was given. The test pins the 57 it shows.
		assertEquals(57, progress.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// At 100 the bar hides and web_action acts as refresh, so one click gives exactly one
		// reload.
		assertEquals(View.GONE, progress.getVisibility());
		bar.findViewById(R.id.web_action).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example");
		// The received title replaces the hint text.
		assertEquals("Example", ((TextView) bar.findViewById(R.id.address_bar_hint)).getText().toString());
		bar.findViewById(R.id.mark_url_icon).performClick();
		assertEquals(1, BookmarkDao.getInstance().query("url= ?", new String[] { "http://example.com" }).getCount());
		assertEquals(activity.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
	}
}
