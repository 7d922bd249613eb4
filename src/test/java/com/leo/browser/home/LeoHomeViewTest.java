/*
 * Robolectric tests of the home view in a freshly started main screen. They cover the bundled
 * tiles and the trailing add tile, tapping tiles, adding and deleting tiles, dragging tiles to
 * reorder them, replacing tiles with detector entries, and swiping the gallery to its navigation
 * page. The tiles are read from home.mWebItemList and from the DragGridView's cells. Persistence
 * is checked with restart(), which stops the main screen and starts it again on the same database.
 * touch() and longPress() send events to a cell's centre, and frames() stands in for the frame
 * loop that scrolling needs.
 */
package com.leo.browser.home;

import static com.leo.browser.framework.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.addshortcut.AddShortcutActivity;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.detector.MainEntry;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.framework.TabManager;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.util.SelectionManager;
import com.leo.common.callback.ItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen in the main screen as it starts. A "restart" is a new main screen on the same
 * database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LeoHomeViewTest {
    /**
     * The seven bundled tiles in their order on first start. The add tile always follows them.
     */
    private static final List<String> DEFAULT_TITLES = Arrays.asList(
            "Google", "YouTube", "Facebook", "Wikipedia", "Amazon", "Twitter", "Yahoo");

    private LeoBrowserActivity activity;
    private TabManager tabManager;
    private LeoHomeView home;

    @Before
    public void start() throws Exception {
        activity = MainScreen.start();
        tabManager = MainScreen.tabs();
        home = tabManager.getHomeView();
    }

    @After
    public void tearDown() {
        MainScreen.stop();
    }

    /** Robolectric draws no frames, so the test runs the gallery's per-frame scroll step. */
    private static void frames(LeoHomeGallery gallery) {
        // Thirty steps of 20 ms give 600 ms of scrolling, enough for the page change to settle.
        for (int i = 0; i < 30; i++) {
            idle(20);
            gallery.computeScroll();
        }
    }

    private DragGridView grid() {
        return (DragGridView) home.findViewById(R.id.web_grid);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (Object item : home.mWebItemList) {
            titles.add(((HomeItem) item).title);
        }
        return titles;
    }

    private View cell(int position) {
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible position.
        return grid().getChildAt(position - grid().getFirstVisiblePosition());
    }

    private void touch(int action, int position) {
        View cell = cell(position);
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid().dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void longPress(int position) {
        touch(MotionEvent.ACTION_DOWN, position);
        // Holding the finger down for 700 ms is longer than Android's default long-press timeout
        // of 500 ms.
        idle(700);
    }

    private void restart() throws Exception {
        MainScreen.stop();
        // start() reassigns activity, tabManager and home from the new main screen, so the helpers
        // read the restarted view.
        start();
    }

    /**
     * Records only success. A failed add leaves success false, and the failure message is ignored.
     */
    private static class Result implements ItemInfo {
        boolean success;

        public void onSuccess() {
            success = true;
        }

        public void onFailure(String message) {
        }
    }

    private HomeItem addTile(String url, String title, Result result) {
        HomeItem item = new HomeItem();
        item.url = url;
        item.title = title;
        item.type = 1;
        home.addShortcut(item, result);
        idle(0);
        return item;
    }

    @Test
    public void showsSearchBarGalleryAndTheBundledTilesThenTheAddTile() throws Exception {
        List<String> expected = new ArrayList<String>(DEFAULT_TITLES);
        expected.add(activity.getString(R.string.add_webitem));
        assertEquals(expected, titles());
        // Eight cells: seven bundled tiles and the add tile.
        assertEquals(8, grid().getChildCount());
        assertEquals("Google", ((TextView) cell(0).findViewById(R.id.item_text)).getText().toString());
        assertNotNull(((android.widget.ImageView) cell(0).findViewById(R.id.item_imagesa)).getDrawable());
        // The gallery has two pages. Page 1 is a LeoWebview with the navigation page loaded.
        assertEquals(2, home.mHomeGallery.getChildCount());
        assertEquals("http://www.nav-home.example",
                shadowOf((LeoWebview) home.mHomeGallery.getChildAt(1)).getLastLoadedUrl());
        // The same tiles come back from the database on the next start.
        restart();
        assertEquals(expected, titles());
    }

    @Test
    public void tapOnAddTileOpensTheAddShortcutPageAndOnATileLoadsItsUrl() {
        // Cell 7 is the add tile. It opens AddShortcutActivity with ADD_SHORTCUT_URL as its "url"
        // extra.
        cell(7).findViewById(R.id.item_imagesa).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddShortcutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HomeItemCallback.ADD_SHORTCUT_URL, started.getStringExtra("url"));
        cell(1).findViewById(R.id.item_imagesa).performClick();
        View current = tabManager.getCurrentWindow().getCurrentView();
        // Tapping tile 1 (YouTube) replaces the home view with the tab's WebView and loads the
        // tile's URL.
        assertSame(tabManager.getCurrentWindow().getWebView(), current);
        assertEquals("http://m.youtube.com/", shadowOf((LeoWebview) current).getLastLoadedUrl());
    }

    @Test
    public void addedTileAppearsBeforeTheAddTileAndSurvivesRestart() throws Exception {
        Result result = new Result();
        addTile("http://example.com/", "Example", result);
        assertTrue(result.success);
        // The new tile goes in at position 7, ahead of the add tile, which moves to 8.
        assertEquals("Example", titles().get(7));
        assertEquals(9, grid().getChildCount());
        restart();
        assertEquals("Example", titles().get(7));
        assertEquals(9, titles().size());
    }

    @Test
    public void longPressShowsDeleteBadgesAndDeleteSurvivesRestart() throws Exception {
        addTile("http://example.com/", "Example", new Result());
        longPress(0);
        // Lifting the finger without moving ends the long press and starts no drag.
        touch(MotionEvent.ACTION_UP, 0);
        assertTrue(home.getLongClickStatus());
        assertTrue(SelectionManager.isEditMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_operation).getVisibility());
        // Only tiles the user added can be deleted; the add tile is hidden.
        assertEquals(View.GONE, cell(0).findViewById(R.id.delete_img).getVisibility());
        assertEquals(View.VISIBLE, cell(7).findViewById(R.id.delete_img).getVisibility());
        assertEquals(View.GONE, cell(8).getVisibility());
        // A tap on a tile opens nothing in edit mode.
        cell(1).findViewById(R.id.item_imagesa).performClick();
        // The home view is still current, so the tap loaded nothing.
        assertSame(home, tabManager.getCurrentWindow().getCurrentView());

        cell(7).findViewById(R.id.delete_img).performClick();
        // The delete is given a second of looper time before the list is read.
        idle(1000);
        assertFalse(titles().contains("Example"));
        assertEquals(8, grid().getChildCount());

        // Leaving edit mode hides the finish button and shows the add tile again.
        home.clearWebItemDataEditStatus();
        idle(0);
        assertFalse(SelectionManager.isEditMode);
        assertEquals(View.GONE, activity.findViewById(R.id.finish_operation).getVisibility());
        assertEquals(View.VISIBLE, cell(7).getVisibility());
        restart();
        assertFalse(titles().contains("Example"));
        assertEquals(8, titles().size());
    }

    @Test
    public void dragMovesTileAndTheOrderSurvivesRestart() throws Exception {
        longPress(0);
        touch(MotionEvent.ACTION_MOVE, 1);
        idle(500);
        // Google is dragged from cell 0 over cells 1 and 2, with a 500 ms pause at each so the
        // grid can rearrange. It ends at 2, and YouTube and Facebook shift left.
        touch(MotionEvent.ACTION_MOVE, 2);
        idle(500);
        touch(MotionEvent.ACTION_UP, 2);
        idle(0);
        assertEquals(Arrays.asList("YouTube", "Facebook", "Google"), titles().subList(0, 3));
        restart();
        assertEquals(Arrays.asList("YouTube", "Facebook", "Google"), titles().subList(0, 3));
    }

    @Test
    public void detectorEntriesReplaceBundledTilesAndEmptyListReseeds() throws Exception {
        addTile("http://example.com/", "Example", new Result());
        // Only title and url are set on the entry.
        MainEntry entry = new MainEntry(null);
        entry.title = "Entry";
        entry.url = "http://entry.example/";
        // Detector entries take the place of the bundled tiles, while user-added tiles and the add
        // tile stay: Entry, Example, add tile.
        home.adapterNotifyDataSetChanged(Arrays.asList(entry));
        assertEquals(Arrays.asList("Entry", "Example", activity.getString(R.string.add_webitem)), titles());

        // A null list puts the seven bundled tiles back at the front.
        home.adapterNotifyDataSetChanged(null);
        assertEquals(DEFAULT_TITLES, titles().subList(0, 7));
        // Each re-seeded tile knows its row, so deleting one deletes only that row.
        home.delOneWebItemData(0);
        idle(1000);
        restart();
        // After the restart only Google is gone. YouTube and Facebook lead, and Example is still
        // there.
        assertEquals(Arrays.asList("YouTube", "Facebook"), titles().subList(0, 2));
        assertTrue(titles().contains("Example"));
    }

    @Test
    public void emptyDatabaseLeavesOnlyTheAddTile() throws Exception {
        // Clearing home_drag_table and restarting shows that an empty table is not seeded again,
        // so only the add tile remains.
        BrowserDatabase.getInstance().delete("home_drag_table", null, null);
        restart();
        assertEquals(Arrays.asList(activity.getString(R.string.add_webitem)), titles());
    }

    @Test
    public void swipeShowsTheNavigationPageAndGotoHomePageReturns() {
        LeoHomeGallery gallery = home.mHomeGallery;
        int width = gallery.getWidth();
        long now = SystemClock.uptimeMillis();
        float y = gallery.getHeight() / 2f;
        // A leftward swipe from 95% to 10% of the width: down, two moves, then up, each 50 ms
        // after the last.
        float[] xs = { width * 0.95f, width * 0.8f, width * 0.1f, width * 0.1f };
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : (i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            MotionEvent ev = MotionEvent.obtain(now, now + i * 50, action, xs[i], y, 0);
            gallery.dispatchTouchEvent(ev);
            ev.recycle();
        }
        frames(gallery);
        assertEquals(1, gallery.getCurScreen());
        // A scrollX equal to the gallery width means page 1 is fully in view.
        assertEquals(width, gallery.getScrollX());
        // gotoHomePage scrolls back to page 0.
        home.gotoHomePage();
        frames(gallery);
        assertEquals(0, gallery.getCurScreen());
        assertEquals(0, gallery.getScrollX());
    }
}
