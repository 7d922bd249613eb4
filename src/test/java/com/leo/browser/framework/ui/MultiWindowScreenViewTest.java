/*
 * Robolectric tests of the tab switcher layer opened by the multi-window button, which shows one
 * snapshot per tab in a SnapshotGallery. The tests add, select and close tabs, and throw a
 * snapshot out with a drag. The idle(n) calls advance the looper far enough for the layer's
 * animations to finish before state is read. open() asserts that the layer is visible and returns
 * the gallery through its mWindowFlow field.
 */
package com.leo.browser.framework.ui;

import static com.leo.browser.framework.MainScreen.idle;
import static com.leo.browser.framework.MainScreen.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.framework.MainScreen;
import com.leo.browser.framework.Tab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MultiWindowScreenViewTest {
	private LeoBrowserActivity activity;
	private MultiWindowScreenView screen;

	@Before
	public void setUp() throws Exception {
		activity = MainScreen.start();
		screen = (MultiWindowScreenView) activity.findViewById(R.id.multi_window_layer);
		// The screen gets 100 ms to settle before any test opens the layer.
		idle(100);
	}

	@After
	public void tearDown() {
		MainScreen.stop();
	}

	private SnapshotGallery open() {
		activity.findViewById(R.id.multi_window_button).performClick();
		idle(400);
		assertEquals(View.VISIBLE, screen.getVisibility());
		return screen.mWindowFlow;
	}

	private static void touch(View view, int action, float x, float y) {
		// The event has down time 0, the current event time, and meta state 0.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once it has been dispatched.
		event.recycle();
	}

	@Test
	public void theAddButtonOpensAndShowsANewTab() {
		open();
		screen.findViewById(R.id.add_tab_button).performClick();
		assertEquals(2, tabs().getWindowCount());
		// The new tab is appended at index 1 and becomes current. The gallery then holds one
		// snapshot per tab.
		assertEquals(1, tabs().getCurrentIndex());
		assertEquals(2, screen.mWindowFlow.getChildCount());
		idle(1500);
		assertEquals(View.GONE, screen.getVisibility());
		// After 1500 ms the layer is gone and the new tab shows the home view as its container's
		// first child.
		assertSame(tabs().getHomeView(), tabs().getContainer().getChildAt(0));
	}

	@Test
	public void aSnapshotIsSelectedClosedOrThrownOut() {
		Tab first = tabs().getCurrentWindow();
		tabs().addWindow(activity, Tab.MOD_ONHOME, true);
		tabs().addWindow(activity, Tab.MOD_ONHOME, true);
		tabs().addWindow(activity, Tab.MOD_ONHOME, true);
		SnapshotGallery gallery = open();
		assertEquals(4, gallery.getChildCount());
		// With four tabs the gallery opens on the last one added, at index 3.
		assertEquals(3, gallery.getCurScreen());
		// Closing a tab left of the shown one keeps the shown one.
		gallery.getChildAt(1).findViewById(R.id.cancel_button).performClick();
		idle(1000);
		// Removing a snapshot left of the shown one moves the index from 3 to 2, so the same tab
		// stays shown.
		assertEquals(2, gallery.getCurScreen());
		gallery.getChildAt(0).findViewById(R.id.window_thumbnail).performClick();
		idle(1000);
		// Tapping thumbnail 0 makes the first tab current and closes the layer.
		assertSame(first, tabs().getCurrentWindow());
		assertEquals(View.GONE, screen.getVisibility());
		gallery = open();
		gallery.getChildAt(2).findViewById(R.id.cancel_button).performClick();
		idle(1000);
		// The layer reopens with three snapshots. Closing child 2 leaves two tabs and two
		// snapshots.
		assertEquals(2, tabs().getWindowCount());
		assertEquals(2, gallery.getChildCount());
		// Dragging the current snapshot up throws it out and closes its tab.
		View selected = gallery.getSelectedView();
		float y = selected.getTop() + selected.getHeight() / 2f;
		float x = gallery.getWidth() / 2f;
		touch(gallery, MotionEvent.ACTION_DOWN, x, y);
		// The first move of 100 px passes the touch slop. The second reaches half the snapshot's
		// height above its centre, and the drop there throws the snapshot out.
		touch(gallery, MotionEvent.ACTION_MOVE, x, y - 100);
		touch(gallery, MotionEvent.ACTION_MOVE, x, y - selected.getHeight() / 2f);
		touch(gallery, MotionEvent.ACTION_UP, x, y - selected.getHeight() / 2f);
		idle(1000);
		assertEquals(1, tabs().getWindowCount());
		assertEquals(1, gallery.getChildCount());
	}
}
