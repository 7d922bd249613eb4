/*
 * Runs the bookmark and history pages of BookmarkHistoryActivity, and the row caps of the DAOs,
 * against a fresh database per test. setUp clears the singletons by reflection and starts an HTTP
 * server on a free local port whose /favicon.ico answers with a blank 16×16 PNG; url() builds
 * addresses on that port. The "tag" extra picks the page: 0 opens the bookmark page, 1 the history
 * page. The click, tap and confirm helpers idle the main looper after each action so list reloads
 * and dialogs run before the next assertion.
 */
package com.leo.browser.bookmarkHistory;

import static com.leo.browser.framework.MainScreen.await;
import static com.leo.browser.framework.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.home.model.HomeShortcut;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The bookmark and history pages over rows saved as the browser saves them (BookmarkDao.insert as
 * the collection menu does, HistoryStore.insertHistoryItem as a visited page does). Page icons come
 * from a local HTTP server's /favicon.ico, a file page's from its file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BookmarkHistoryTest {
	private HttpServer server;
	private BookmarkHistoryActivity activity;

	@Before
	public void setUp() throws Exception {
		// The app's singletons outlive a test; each test starts on its own database.
		for (Class<?> c : new Class<?>[] { BrowserDatabase.class, BookmarkDao.class, HistoryStore.class }) {
			// getDeclaredField throws if a class has no field named instance, which fails setUp;
			// nulling it makes the next getInstance build a new object.
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real, decodable PNG, so a row whose icon loads ends up with a BitmapDrawable instead
		// of a resource drawable.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] icon = png.toByteArray();
		// Port 0 lets the system choose a free port, and backlog 0 takes the default; url() reads
		// back the actual port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each request gets status 200 with the exact length of the shared icon bytes.
		server.createContext("/favicon.ico", exchange -> {
			exchange.sendResponseHeaders(200, icon.length);
			exchange.getResponseBody().write(icon);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * idle(0) runs the main looper work queued by setup so the page's fragment and list exist
	 * before the caller looks at them.
	 */
	private BookmarkHistoryActivity start(int tag) throws InterruptedException {
		activity = Robolectric.buildActivity(BookmarkHistoryActivity.class,
				new Intent().putExtra("tag", tag)).setup().get();
		idle(0);
		return activity;
	}

	private static void bookmark(String title, String url) {
		// insert returns false when it refuses a row, as it does past the cap, so a refused setup
		// row fails the test here.
		assertTrue(BookmarkDao.getInstance().insert(new HistoryEntry(title, url)));
	}

	private static void visit(String title, String url, long date) {
		HistoryEntry entry = new HistoryEntry(title, url);
		// The mark date decides the day group (Today, Yesterday, Earlier) the row falls under.
		entry.setMarkDate(date);
		assertTrue(HistoryStore.getInstance().insertHistoryItem(entry));
	}

	private static int rows(String table) {
		// Counts the table's rows directly, independent of what the pages show.
		return BrowserDatabase.getInstance().query(table, null, null, null, null, null, null).getCount();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle(20);
	}

	/** Taps the list row at this position as the user would. */
	private static void tap(ListView list, int position) {
		// getChildAt takes an index among the shown children, so the first visible position is
		// subtracted: position 5 with position 3 first on screen is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		idle(20);
	}

	/** Confirms the newest dialog (its right button). */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
		idle(20);
	}

	private static boolean iconLoaded(View row) {
		// Resource drawables carry their resource id, while a bitmap loaded at run time reports
		// -1, so only a fetched or read icon counts.
		return ((ImageView) row.findViewById(R.id.url_icon)).getDrawable() instanceof BitmapDrawable
				&& shadowOf(((ImageView) row.findViewById(R.id.url_icon)).getDrawable()).getCreatedFromResId() == -1;
	}

	/** The adapter's own row inside a list row (the sticky list adds the group header). */
	private static View item(View row) {
		// The icon's parent is the adapter's row; the group header sits beside it inside the same
		// list row.
		return (View) row.findViewById(R.id.url_icon).getParent();
	}

	private static void assertResult(Activity activity, String url) {
		// A tap must finish the screen with RESULT_OK and the row's URL in the "url" extra.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(url, shadowOf(activity).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void bookmarkPageListsSavedRowsNewestFirstWithIconsAndATapReturnsTheUrl() throws Exception {
		// Two is inserted after One, so newest first puts Two at the top.
		bookmark("One", url("/one"));
		bookmark("Two", url("/two"));
		start(0);
		final ListView list = activity.bookmarkFragment.listView;
		await(() -> list.getChildCount() == 2);
		assertEquals("Two", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
		// The icon comes from the local server's /favicon.ico for the row's host.
		await(() -> iconLoaded(list.getChildAt(0)));
		tap(list, 0);
		assertResult(activity, url("/two"));
	}

	@Test
	public void bookmarkEditModeDeletesTheSelectedRowsAfterConfirmAndBackLeavesEditModeFirst() throws Exception {
		bookmark("One", url("/one"));
		bookmark("Two", url("/two"));
		visit("Seen", url("/seen"), System.currentTimeMillis());
		start(0);
		final ListView list = activity.bookmarkFragment.listView;
		await(() -> list.getChildCount() == 2);
		// The option button enters edit mode, where each row shows its selection button.
		click(R.id.tv_option_image);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selsect_button).getVisibility());
		// In edit mode back only leaves the mode; the screen stays open.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertFalse(activity.editMode);
		// Switching pages also leaves edit mode.
		click(R.id.tv_option_image);
		click(R.id.history_tab);
		assertEquals(1, activity.pager.getCurrentItem());
		assertFalse(activity.editMode);
		click(R.id.book_mark_tab);

		click(R.id.tv_option_image);
		// In edit mode the tap selects row 0 (Two) instead of returning it; the option button then
		// asks to delete, and confirm deletes, leaving One.
		tap(list, 0);
		click(R.id.tv_option_image);
		confirm();
		await(() -> list.getCount() == 1);
		assertEquals(1, rows("bookmark_table"));
		assertEquals("One", ((TextView) list.getChildAt(0).findViewById(R.id.bookmark_title)).getText().toString());
		// The delete ended edit mode on the history page too: a tap there opens its row.
		click(R.id.history_tab);
		tap(activity.historyFragment.listView, 0);
		assertResult(activity, url("/seen"));
	}

	@Test
	public void leavingThePagesBeforeTheirListsLoadIsQuiet() throws Exception {
		bookmark("One", url("/one"));
		visit("Seen", url("/seen"), System.currentTimeMillis());
		PausedExecutorService loads = new PausedExecutorService();
		// The paused executor holds the pages' AsyncTask loads until runAll, so both loads are
		// still pending when the screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loads);
		// Built without a "tag" extra, so the screen opens on its default page.
		ActivityController<BookmarkHistoryActivity> screen = Robolectric.buildActivity(BookmarkHistoryActivity.class).setup();
		idle(0);
		screen.pause().stop().destroy();
		// Both pages' loads end after the screen is gone.
		assertEquals(2, loads.runAll());
		idle(0);
	}

	@Test
	public void bookmarksAreCappedAtAHundredWithAToast() {
		// 100 rows reach the cap, so the next insert is refused with the toast and the table stays
		// at 100.
		for (int i = 0; i < 100; i++) {
			bookmark("Page " + i, url("/" + i));
		}
		assertFalse(BookmarkDao.getInstance().insert(new HistoryEntry("More", url("/more"))));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.book_mark_too_many), ShadowToast.getTextOfLatestToast());
		assertEquals(100, rows("bookmark_table"));
	}

	@Test
	public void historyShowsRowsUnderTheirDayHeadersAndAHeaderTapCollapsesItsGroup() throws Exception {
		Calendar day = Calendar.getInstance();
		// Minus 7 days, then plus 6, leaves the calendar on yesterday at the current time of day.
		day.add(Calendar.DAY_OF_YEAR, -7);
		// A week ago falls on today's weekday.
		visit("Week", url("/week"), day.getTimeInMillis());
		day.add(Calendar.DAY_OF_YEAR, 6);
		// A temporary PNG that the file: row's icon is read from.
		File sunset = File.createTempFile("sunset", ".png");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", sunset);
		visit("Yesterday", "file://" + sunset.getPath(), day.getTimeInMillis());
		visit("Today", url("/today"), System.currentTimeMillis());
		start(1);
		final ListView list = activity.historyFragment.listView;
		await(() -> list.getChildCount() == 3);
		List<String> headers = new ArrayList<String>();
		// Only the first row of each group shows its header, so a hidden header reads as null;
		// with one row per group all three are shown.
		for (int i = 0; i < 3; i++) {
			TextView header = (TextView) list.getChildAt(i).findViewById(R.id.text1);
			headers.add(header.getVisibility() == View.VISIBLE ? header.getText().toString() : null);
		}
		assertEquals(Arrays.asList("Today", "Yesterday", "Earlier"), headers);
		// Row 0 loads its icon over HTTP, row 1 from its file.
		await(() -> iconLoaded(list.getChildAt(0)) && iconLoaded(list.getChildAt(1)));

		View yesterday = list.getChildAt(1);
		// A header tap hides its group's row while the Earlier group stays shown; a second tap
		// shows it again; idle(300) lets the delayed main-looper work of each tap run.
		yesterday.findViewById(R.id.text1).performClick();
		idle(300);
		assertEquals(View.GONE, item(yesterday).getVisibility());
		assertEquals(View.VISIBLE, item(list.getChildAt(2)).getVisibility());
		yesterday.findViewById(R.id.text1).performClick();
		idle(300);
		assertEquals(View.VISIBLE, item(yesterday).getVisibility());

		tap(list, 0);
		assertResult(activity, url("/today"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void historyDeletesTheSelectedRowsAndClearAllEmptiesIt() throws Exception {
		for (int i = 0; i < 3; i++) {
			visit("Page " + i, url("/" + i), System.currentTimeMillis());
		}
		start(1);
		final HistoryFragment page = activity.historyFragment;
		await(() -> page.listView.getChildCount() == 3);
		// The pinned header covers the first group's own header exactly: one "Today" at the top.
		View today = page.listView.getChildAt(0).findViewById(R.id.text1);
		// Both bitmaps are the first header's size and blank; the whole list is drawn into one,
		// clipped to that top area, the header alone into the other, and equal pixels show the
		// pinned header drawn exactly over it.
		Bitmap shown = Bitmap.createBitmap(today.getWidth(), today.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap own = shown.copy(Bitmap.Config.ARGB_8888, true);
		page.listView.draw(new Canvas(shown));
		today.draw(new Canvas(own));
		assertTrue(own.sameAs(shown));
		click(R.id.tv_option_image);
		// Selects one of the three same-day rows; confirming the delete leaves two.
		tap(page.listView, 1);
		click(R.id.tv_option_image);
		confirm();
		await(() -> page.listView.getCount() == 2);
		assertEquals(2, rows("history_table"));

		// Clear all, once confirmed, empties the table and the page shows its empty view.
		click(R.id.clear_all);
		confirm();
		await(() -> page.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(0, rows("history_table"));
	}

	@Test
	public void historyTrimKeepsEarlierDaysAndQueriesBindTheirArgs() throws Exception {
		// The Old row is two days back, so it belongs to an earlier day than the 101 rows added
		// today.
		visit("Old", url("/old"), System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		for (int i = 0; i < 101; i++) {
			visit("Page " + i, url("/" + i), System.currentTimeMillis());
		}
		// Today's newest 99 stay with the row just added; the older day is untouched.
		assertEquals(101, rows("history_table"));
		// queryHistory binds each argument to a "?" placeholder, so the full URL with its colon
		// and slashes is matched as a value; Page 0, today's oldest row, was trimmed.
		assertEquals(1, HistoryStore.queryHistory("url=?", new String[] { url("/old") }).getCount());
		assertEquals(0, HistoryStore.queryHistory("url=?", new String[] { url("/0") }).getCount());
	}

	@Test
	public void searchesKeepTheNewestHundredAndSearchItemsComeBackAsSaved() {
		// 101 saves leave 100 rows, with the oldest, "words 0", dropped.
		for (int i = 0; i < 101; i++) {
			assertTrue(SearchHistoryDao.getInstance().save(new HistoryEntry("words " + i, "search")));
		}
		assertEquals(100, rows("search_history_table"));
		assertEquals(0, BrowserDatabase.getInstance().query("search_history_table", null, "title=?", new String[] { "words 0" }, null, null, null).getCount());

		// The URL, title, icon path and icon resource id must all survive a save and load through
		// SearchItemDao.
		HomeShortcut shortcut = new HomeShortcut("http://search.example/?q=", R.drawable.search_icon, "Search");
		shortcut.iconPath = url("/favicon.ico");
		assertTrue(SearchItemDao.save(shortcut));
		HomeShortcut loaded = (HomeShortcut) SearchItemDao.getInstance().loadAll().get(0);
		// Comparing the four fields as one list shows every mismatch in a single failure message.
		assertEquals(Arrays.asList(shortcut.url, shortcut.title, shortcut.iconPath, R.drawable.search_icon),
				Arrays.asList(loaded.url, loaded.title, loaded.iconPath, loaded.iconResId));
	}
}
