package com.leo.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.addshortcut.AddShortcutActivity;
import com.leo.browser.app.AppController;
import com.leo.browser.app.HostApplication;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.observer.ChromeClientDispatcher;
import com.leo.browser.detector.MainEntry;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.TabManager;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.SelectionManager;
import com.leo.common.callback.ItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screen as the main screen builds it: a TabManager (which makes the LeoHomeView) in a
 * plain activity, registered with AppController. A "restart" is a new TabManager reading the DB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LeoHomeViewTest {
    private static final List<String> DEFAULT_TITLES = Arrays.asList(
            "Google", "YouTube", "Facebook", "Wikipedia", "Amazon", "Twitter", "Yahoo");

    private Activity activity;
    private TabManager tabManager;
    private LeoHomeView home;
    private TextView finishButton;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test; each test starts on its own database and prefs.
        for (Class<?> c : new Class<?>[] { BrowserDatabase.class, AppPrefs.class, ChromeClientDispatcher.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            if (f.get(null) instanceof BrowserDatabase) {
                ((BrowserDatabase) f.get(null)).close();
            }
            f.set(null, null);
        }
        SelectionManager.isEditMode = false;
        DragGridView.isDrag = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start();
    }

    /** What the main screen does at start: a container, the finish button, the TabManager. */
    private void start() {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        finishButton = new TextView(activity);
        finishButton.setVisibility(View.GONE);
        root.addView(container);
        root.addView(finishButton);
        activity.setContentView(root);
        tabManager = new TabManager(activity, container, finishButton);
        AppController.getInstance().setTabManager(tabManager);
        home = tabManager.getHomeView();
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric draws no frames, so the test runs the gallery's per-frame scroll step. */
    private static void frames(LeoHomeGallery gallery) {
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
        idle(700);
    }

    private void restart() {
        SelectionManager.isEditMode = false;
        start();
    }

    private static class Result implements ItemInfo {
        String failure;
        boolean success;

        public void onSuccess() {
            success = true;
        }

        public void onFailure(String message) {
            failure = message;
        }
    }

    private HomeItem addTile(String url, String title, Result result) {
        HomeItem item = new HomeItem();
        item.url = url;
        item.title = title;
        item.type = 1;
        home.addShorycut(item, result);
        idle(0);
        return item;
    }

    @Test
    public void showsSearchBarGalleryAndTheBundledTilesThenTheAddTile() {
        List<String> expected = new ArrayList<String>(DEFAULT_TITLES);
        expected.add(activity.getString(R.string.add_webitem));
        assertEquals(expected, titles());
        assertEquals(8, grid().getChildCount());
        assertEquals("Google", ((TextView) cell(0).findViewById(R.id.item_text)).getText().toString());
        assertNotNull(((android.widget.ImageView) cell(0).findViewById(R.id.item_imagesa)).getDrawable());
        assertEquals(2, home.mHomeGallery.getChildCount());
        assertEquals("http://www.nav-home.example",
                shadowOf((LeoWebview) home.mHomeGallery.getChildAt(1)).getLastLoadedUrl());
        // The same tiles come back from the database on the next start.
        restart();
        assertEquals(expected, titles());
    }

    @Test
    public void searchBarOpensTheAddressBox() {
        final boolean[] entered = { false };
        home.setCallAddressCallback(new AddressBoxListener() {
            public void enterAddressBox() {
                entered[0] = true;
            }
        });
        home.mSearchBar.performClick();
        assertTrue(entered[0]);
        assertEquals(View.GONE, home.mSearchBar.getVisibility());
    }

    @Test
    public void tapOnTileLoadsItsUrl() {
        cell(1).findViewById(R.id.item_imagesa).performClick();
        View current = tabManager.getCurrentWindow().getCurrentView();
        assertSame(tabManager.getCurrentWindow().getWebView(), current);
        assertEquals("http://m.youtube.com/", shadowOf((LeoWebview) current).getLastLoadedUrl());
    }

    @Test
    public void tapOnAddTileOpensTheAddShortcutPage() {
        cell(7).findViewById(R.id.item_imagesa).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddShortcutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HomeItemCallback.ADD_SHORTCUT_URL, started.getStringExtra("url"));
    }

    @Test
    public void addedTileAppearsBeforeTheAddTileOnceAndSurvivesRestart() {
        Result result = new Result();
        addTile("http://example.com/", "Example", result);
        assertTrue(result.success);
        assertEquals("Example", titles().get(7));
        assertEquals(9, grid().getChildCount());
        Result again = new Result();
        addTile("http://example.com/", "Example", again);
        assertEquals(activity.getString(R.string.resource_repart), again.failure);
        assertEquals(9, home.mWebItemList.size());
        restart();
        assertEquals("Example", titles().get(7));
        assertEquals(9, titles().size());
    }

    @Test
    public void longPressShowsDeleteBadgesAndDeleteSurvivesRestart() {
        addTile("http://example.com/", "Example", new Result());
        longPress(0);
        touch(MotionEvent.ACTION_UP, 0);
        assertTrue(home.getLongClickStatus());
        assertTrue(SelectionManager.isEditMode);
        assertEquals(View.VISIBLE, finishButton.getVisibility());
        // Only tiles the user added can be deleted; the add tile is hidden.
        assertEquals(View.GONE, cell(0).findViewById(R.id.delete_img).getVisibility());
        assertEquals(View.VISIBLE, cell(7).findViewById(R.id.delete_img).getVisibility());
        assertEquals(View.GONE, cell(8).getVisibility());
        // A tap on a tile opens nothing in edit mode.
        cell(1).findViewById(R.id.item_imagesa).performClick();
        assertSame(home, tabManager.getCurrentWindow().getCurrentView());

        cell(7).findViewById(R.id.delete_img).performClick();
        idle(1000);
        assertFalse(titles().contains("Example"));
        assertEquals(8, grid().getChildCount());

        home.clearWebItemDataEditStatus();
        idle(0);
        assertFalse(SelectionManager.isEditMode);
        assertEquals(View.GONE, finishButton.getVisibility());
        assertEquals(View.VISIBLE, cell(7).getVisibility());
        restart();
        assertFalse(titles().contains("Example"));
        assertEquals(8, titles().size());
    }

    @Test
    public void dragMovesTileAndTheOrderSurvivesRestart() {
        longPress(0);
        touch(MotionEvent.ACTION_MOVE, 1);
        idle(500);
        touch(MotionEvent.ACTION_MOVE, 2);
        idle(500);
        touch(MotionEvent.ACTION_UP, 2);
        idle(0);
        assertEquals(Arrays.asList("YouTube", "Facebook", "Google"), titles().subList(0, 3));
        restart();
        assertEquals(Arrays.asList("YouTube", "Facebook", "Google"), titles().subList(0, 3));
    }

    @Test
    public void detectorEntriesReplaceBundledTilesAndEmptyListReseeds() {
        addTile("http://example.com/", "Example", new Result());
        MainEntry entry = new MainEntry(null);
        entry.title = "Entry";
        entry.url = "http://entry.example/";
        home.adapterNotifyDataSetChanged(Arrays.asList(entry));
        assertEquals(Arrays.asList("Entry", "Example", activity.getString(R.string.add_webitem)), titles());

        home.adapterNotifyDataSetChanged(null);
        assertEquals(DEFAULT_TITLES, titles().subList(0, 7));
        // Each re-seeded tile knows its row, so deleting one deletes only that row.
        home.delOneWebItemData(0);
        idle(1000);
        restart();
        assertEquals(Arrays.asList("YouTube", "Facebook"), titles().subList(0, 2));
        assertTrue(titles().contains("Example"));
    }

    @Test
    public void emptyDatabaseLeavesOnlyTheAddTile() {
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
        assertEquals(width, gallery.getScrollX());
        home.gotoHomePage();
        frames(gallery);
        assertEquals(0, gallery.getCurScreen());
        assertEquals(0, gallery.getScrollX());
    }
}
