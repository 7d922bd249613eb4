/*
 * Drives TabManager through the real browser activity and checks which view sits in the tab
 * container: a tab's LeoWebview or the shared home view. Page events come from calling the
 * shadowed WebViewClient and WebChromeClient directly. Tabs are added, switched and removed up to
 * the limit of six. One tab's listener is checked for navigation and bookmark state, with its
 * visits checked in the history table.
 */
package com.leo.browser.framework;

import static com.leo.browser.framework.MainScreen.HOME;
import static com.leo.browser.framework.MainScreen.tabs;
import static com.leo.browser.framework.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.HistoryStore;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.explorer.LeoWebview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class TabManagerTest {
	private LeoBrowserActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = MainScreen.start();
	}

	@After
	public void tearDown() {
		MainScreen.stop();
	}

	private static int historyRows(String url) {
		// The helper's result is a row count in history_table for this exact URL string.
		Cursor cursor = BrowserDatabase.getInstance().query("history_table", null, "url=?", new String[] { url }, null, null, null);
		return cursor.getCount();
	}

	@Test
	public void aPageLoadsInTheTabAndBackForwardReloadWork() {
		tabs().loadUrl("example.com");
		LeoWebview web = web();
		assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
		assertSame(web, tabs().getContainer().getChildAt(0));
		shadowOf(web).pushEntryToHistory("http://a.example/");
		shadowOf(web).pushEntryToHistory("http://b.example/");
		tabs().goBack();
		assertEquals("http://a.example/", web.getUrl());
		assertTrue(tabs().canGoForward());
		tabs().goForward();
		assertEquals("http://b.example/", web.getUrl());
		tabs().reloadCurrent();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// Without history, back loads the home page, and its start shows the shared home view.
		tabs().goBack();
		// The first back returns from b to a. The second has no history left and loads the home
		// page instead.
		tabs().goBack();
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageStarted(web, HOME, null);
		assertSame(tabs().getHomeView(), tabs().getContainer().getChildAt(0));
	}

	@Test
	public void tabsOpenSwitchAndCloseUpToSix() {
		// A tap on the home search bar hides it while the address bar takes the URL.
		View searchBar = tabs().getHomeView().findViewById(R.id.search_bar);
		searchBar.performClick();
		tabs().loadUrl("example.com");
		Tab first = tabs().getCurrentWindow();
		// addWindow returns the new tab count. With true the new tab becomes current at index 1
		// and shows the home view.
		assertEquals(2, tabs().addWindow(activity, Tab.MOD_ONHOME, true));
		assertEquals(1, tabs().getCurrentIndex());
		assertSame(tabs().getHomeView(), tabs().getContainer().getChildAt(0));
		// The new tab shows its search bar again even though the first tab's click had hidden it.
		assertEquals(View.VISIBLE, searchBar.getVisibility());
		searchBar.performClick();
		tabs().switchToWindow(0);
		assertSame(first.getWebView(), tabs().getContainer().getChildAt(0));
		tabs().switchToWindow(1);
		assertEquals(View.VISIBLE, searchBar.getVisibility());
		tabs().switchToWindow(0);
		while (tabs().getWindowCount() < 6) {
			tabs().addWindow(activity, Tab.MOD_NOTHOME, false);
		}
		// A seventh tab is refused: the count stays 6, a toast appears, and since these adds
		// passed false the first tab stays current.
		assertEquals(6, tabs().addWindow(activity, Tab.MOD_NOTHOME, false));
		assertEquals(activity.getString(R.string.windows_count_too_much), ShadowToast.getTextOfLatestToast());
		assertSame(first, tabs().getCurrentWindow());
		// Closing the current tab shows the one that moves into its place.
		Tab next = (Tab) tabs().getWindows().get(1);
		tabs().removeWindow(0);
		assertEquals(5, tabs().getWindowCount());
		assertSame(next, tabs().getCurrentWindow());
		// The closed tab's WebView is destroyed, not just detached.
		assertTrue(shadowOf(first.getWebView()).wasDestroyCalled());
		// Closing another tab frees its page too.
		Tab other = (Tab) tabs().getWindows().get(4);
		tabs().removeWindow(4);
		assertTrue(shadowOf(other.getWebView()).wasDestroyCalled());
	}

	@Test
	public void theTabReportsTitleHistoryBookmarkAndNavigation() {
		// Slots: 0 canGoBack, 1 canGoForward, 2 bookmarked, as last reported by the listener.
		final boolean[] state = new boolean[3];
		tabs().getCurrentWindow().setListener(new TabListener() {
			@Override
			public void onNavigationStateChanged(boolean canGoBack, boolean canGoForward) {
				state[0] = canGoBack;
				state[1] = canGoForward;
			}

			@Override
			public void onBookmarkStatusChanged(boolean bookmarked) {
				state[2] = bookmarked;
			}
		});
		String url = "http://example.com";
		// The bookmark exists before the load, so the bookmark check on finish has something to
		// find.
		BookmarkDao.getInstance().insert(new HistoryEntry("Example", url));
		tabs().loadUrl(url);
		WebView web = web();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
		// Visiting the page saved exactly one history row.
		assertEquals(1, historyRows(url));
		// A page without a title drops the history rows saved without one.
		HistoryStore.getInstance().insertHistoryItem(new HistoryEntry(null, url, 0));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "");
		// The titleless row inserted above is gone after the empty title, leaving just the visit's
		// row.
		assertEquals(1, historyRows(url));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(state[0]);
		assertFalse(state[1]);
		assertTrue(state[2]);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example");
		// Once a title arrives, the address bar shows it in place of the URL.
		assertEquals("Example", tabs().getAddressText());
	}
}
