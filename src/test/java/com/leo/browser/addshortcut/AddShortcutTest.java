/*
 * Robolectric tests that start the main screen before each test and stop it afterwards. The first
 * test calls the AddShortcut page's JavaScript bridge directly; the second taps a bookmark row and
 * checks the grid, the row's icon and the stored is_selected value. After each action,
 * MainScreen.idle runs pending work before the grid and toasts are read.
 */
package com.leo.browser.addshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.home.model.HomeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * Shortcuts reach the home grid of the running main screen (LeoBrowserActivity.onEvent and
 * LeoHomeView.addShortcut) through EventBus ItemPair posts: from the AddShortcut page's JS bridge
 * and from a bookmark in AddFromBookMarkeActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AddShortcutTest {

	@Before
	public void setUp() throws Exception {
		MainScreen.start();
	}

	@After
	public void tearDown() {
		MainScreen.stop();
		// Sticky events stay in the default bus across tests; clearing them stops one test's
		// shortcut from being delivered to the next main screen.
		EventBus.getDefault().removeAllStickyEvents();
	}

	/** The home grid's tile for this url, or null. */
	private static HomeItem tile(String url) {
		Adapter grid = ((AdapterView) MainScreen.tabs().getHomeView().findViewById(R.id.web_grid)).getAdapter();
		for (int i = 0; i < grid.getCount(); i++) {
			if (url.equals(((HomeItem) grid.getItem(i)).url)) {
				return (HomeItem) grid.getItem(i);
			}
		}
		return null;
	}

	@Test
	public void theBridgeAddsATypedShortcutAndAListedSiteToTheHomeGrid() {
		String page = "file:///android_asset/html/addshortcut.html";
		// setup takes the activity through create, start and resume, so its web view exists and
		// has loaded the page.
		AddShortcutActivity activity = Robolectric.buildActivity(AddShortcutActivity.class,
				new Intent().putExtra("url", page)).setup().get();
		assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
		// The bridge object is fetched from the shadow WebView under the name the page's script
		// uses, and its methods are called directly.
		AddShortcutJavaScript bridge = (AddShortcutJavaScript) shadowOf(
				activity.webView).getJavascriptInterface("AddShortcut");

		// An empty name is refused with a toast, and no tile is added.
		bridge.addUrlFromInput("", "www.example.com");
		MainScreen.idle(0);
		assertEquals(activity.getString(R.string.name_notnull), ShadowToast.getTextOfLatestToast());
		assertNull(tile("http://www.example.com/"));

		bridge.addUrlFromInput("Example", "www.example.com");
		MainScreen.idle(0);
		assertEquals("Example", tile("http://www.example.com/").title);
		assertEquals(activity.getString(R.string.addshotrcut_success), ShadowToast.getTextOfLatestToast());
		// addInProgress is cleared once the add finishes, so the next add is not blocked.
		assertFalse(activity.addInProgress);
		// An address with a path gets its scheme and no "/" after it.
		bridge.addUrlFromInput("Rules", "www.fishing.example/rules?lang=en");
		MainScreen.idle(0);
		assertEquals("Rules", tile("http://www.fishing.example/rules?lang=en").title);

		// A listed site brings its icon's address (the stub server's, so nothing leaves the host).
		String icon = HostApplication.stubServer().url() + "/favicon.ico";
		// addShortcut takes a complete url and keeps the icon url as given; tiles added this way
		// have type 2.
		bridge.addShortcut("News", "http://news.example/", icon);
		MainScreen.idle(0);
		assertEquals(2, tile("http://news.example/").type);
		assertEquals(icon, tile("http://news.example/").icon);

		// A second add of the same address is refused by the grid and its message shown.
		bridge.addUrlFromInput("Again", "www.example.com");
		MainScreen.idle(0);
		// The same host is refused under a new name because it normalises to the url already on
		// the grid.
		assertEquals(activity.getString(R.string.resource_repart), ShadowToast.getTextOfLatestToast());

		// The bridge's bookmark entry opens the bookmark picker activity.
		bridge.gotoBookMarke();
		assertEquals(AddFromBookMarkeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBookmarkTappedOnTheListReachesTheHomeGridAndItsRowIsMarkedAdded() {
		// One bookmark is stored first, so the list shows exactly one row at position 0.
		BookmarkDao.getInstance().insert(new HistoryEntry("Example", "http://www.example.org/"));
		AddFromBookMarkeActivity activity = Robolectric.buildActivity(AddFromBookMarkeActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.bookmarke_lsitview);
		MainScreen.idle(20);
		ImageView state = (ImageView) list.getChildAt(0).findViewById(R.id.selsect_button);
		// A bookmark that has not been added shows the add_window icon.
		assertEquals(R.drawable.add_window, shadowOf(state.getDrawable()).getCreatedFromResId());

		// Clicking position 0 with id 0 sends that bookmark to the home grid.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MainScreen.idle(20);
		assertEquals("Example", tile("http://www.example.org/").title);
		// The row is looked up again after the idle, because the list rebinds it with the success
		// icon.
		state = (ImageView) list.getChildAt(0).findViewById(R.id.selsect_button);
		assertEquals(R.drawable.add_success_icon, shadowOf(state.getDrawable()).getCreatedFromResId());
		Cursor cursor = BookmarkDao.getInstance().query("url=?", new String[] { "http://www.example.org/" });
		cursor.moveToFirst();
		// A selected bookmark is stored with is_selected 10, and updateSelected with false stores
		// 0.
		assertEquals(10, cursor.getInt(cursor.getColumnIndex("is_selected")));
		// Unmarked, the row reads not added again.
		BookmarkDao.updateSelected(cursor.getLong(cursor.getColumnIndex("_id")), false);
		cursor = BookmarkDao.getInstance().query("url=?", new String[] { "http://www.example.org/" });
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(cursor.getColumnIndex("is_selected")));
	}
}
