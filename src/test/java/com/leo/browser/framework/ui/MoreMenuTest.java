/*
 * Robolectric tests of the grid menu opened from the toolbar's menu button, run on a tab that
 * setUp loads with "example.com" titled "Example". The tests fix the cell layout: 0 collect, 1
 * bookmarks and history, 2 downloads, 3 share, 4 no images, 5 no trace, 6 settings and 7 exit.
 * tap() reopens the menu for every cell, and started() reads started activities in order.
 */
package com.leo.browser.framework.ui;

import static com.leo.browser.framework.MainScreen.popupView;
import static com.leo.browser.framework.MainScreen.tabs;
import static com.leo.browser.framework.MainScreen.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cool1.coolbrowser.R;
import com.leo.browser.addshortcut.AddShortcutActivity;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.BookmarkHistoryActivity;
import com.leo.browser.download.DownloadActivity;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.framework.Tab;
import com.leo.browser.home.HomeItemDao;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MoreMenuTest {
	private LeoBrowserActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = MainScreen.start();
		tabs().loadUrl("example.com");
		// The title comes through the chrome client, as the engine would deliver it. Share and the
		// launcher shortcut both use this title.
		shadowOf(web()).getWebChromeClient().onReceivedTitle(web(), "Example");
	}

	@After
	public void tearDown() {
		MainScreen.stop();
	}

	/** Opens the menu from the toolbar and taps the cell at this position. */
	private void tap(int position) {
		activity.findViewById(R.id.menu_button).performClick();
		GridView grid = (GridView) popupView(R.id.menu_grid);
		// The adapter builds a real cell view for the click, so the item listener gets a non-null
		// view along with its position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	private String started() {
		// getNextStartedActivity takes the oldest queued intent off the queue, so each check must
		// follow its own tap.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void itemsOpenTheirScreensShareAndExit() {
		tap(1);
		assertEquals(BookmarkHistoryActivity.class.getName(), started());
		tap(2);
		assertEquals(DownloadActivity.class.getName(), started());
		tap(6);
		assertEquals(SettingActivity.class.getName(), started());
		tap(3);
		// Share starts a chooser that carries the real intent under EXTRA_INTENT. Its text is the
		// title, a space, and the URL.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Example http://example.com", share.getStringExtra(Intent.EXTRA_TEXT));
		tap(7);
		// Exit finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noImagesAndNoTraceToggle() {
		// A second tab exists before the toggle, so the loop proves that no-images reaches every
		// tab's WebView and not only the current one.
		tabs().addWindow(activity, Tab.MOD_NOTHOME, false);
		tap(4);
		assertTrue(AppPrefs.isBlockImage());
		for (Object tab : tabs().getWindows()) {
			assertTrue(((Tab) tab).getWebView().getSettings().getBlockNetworkImage());
		}
		assertEquals(activity.getString(R.string.block_picture_mode_open), ShadowToast.getTextOfLatestToast());
		tap(5);
		assertTrue(AppPrefs.isNoHistory());
		// No trace shows its icon in the address bar.
		assertEquals(View.VISIBLE, activity.getAddressBar().findViewById(R.id.no_history_icon).getVisibility());
	}

	@Test
	public void collectSavesABookmarkAHomeShortcutAndALauncherShortcut() {
		tap(0);
		// The collect popup offers three targets, checked in order: bookmark, home tile and
		// launcher shortcut.
		popupView(R.id.bookmark_colection).performClick();
		assertEquals(1, BookmarkDao.getInstance().query("url= ?", new String[] { "http://example.com" }).getCount());
		assertEquals(View.VISIBLE, popupView(R.id.bookmark_colection_check).getVisibility());
		popupView(R.id.home_colection).performClick();
		assertEquals(activity.getString(R.string.addshotrcut_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, HomeItemDao.getInstance().query("url=?", new String[] { "http://example.com" }).getCount());
		popupView(R.id.launcher_colection).performClick();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The last broadcast is the one the launcher click just sent.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Example", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("http://example.com", ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
		// Home shows the new tile, so the last cell is still the add tile.
		tabs().goHome();
		// The home page is reported as started, as the engine would report it, before the home
		// grid is read.
		shadowOf(web()).getWebViewClient().onPageStarted(web(), MainScreen.HOME, null);
		MainScreen.idle(0);
		GridView home = (GridView) tabs().getHomeView().findViewById(R.id.web_grid);
		// The last cell's image is the add tile, and clicking it opens AddShortcutActivity.
		home.getChildAt(home.getChildCount() - 1).findViewById(R.id.item_imagesa).performClick();
		assertEquals(AddShortcutActivity.class.getName(), started());
	}
}
