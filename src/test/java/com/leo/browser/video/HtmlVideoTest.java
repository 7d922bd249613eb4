/*
 * Robolectric tests of HTML5 video in the started app. openPage loads a page into the current tab,
 * replays the engine's history and page-finished callbacks, and takes the JavaScript bridge the
 * app registered. playOnPage replays the calls the page's helper script would make and returns the
 * VideoElementController behind the overlay. The tests then drive its controls and check the
 * player core's state, the activity's screen mode, and the scripts sent back to the page, read
 * through lastJs(). ZoomedWebView supplies the page scale that turns page coordinates into overlay
 * positions.
 */
package com.leo.browser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.app.HostApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.explorer.LeoWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * HTML5 video in the started app: a page's bridge calls put a native overlay over the page's
 * video, which plays a local file with MediaPlayer (Robolectric's), in the page and full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = HtmlVideoTest.ZoomedWebView.class)
public class HtmlVideoTest {
	/** Robolectric's WebView has no page zoom; this stands in for the engine's scale. */
	@Implements(WebView.class)
	public static class ZoomedWebView extends ShadowWebView {
		/**
		 * A static value shared by every shadowed WebView. openPage sets it to 1.5 before each
		 * test, and a test may change it.
		 */
		static float scale;

		@Implementation
		protected float getScale() {
			return scale;
		}
	}

	private static final String PAGE = "http://127.0.0.1/video.html";

	private ActivityController<LeoBrowserActivity> activityController;
	private LeoBrowserActivity activity;
	private LeoWebview webview;
	private HtmlVideoController bridge;

	@Before
	public void openPage() {
		// With a scale of 1.5, page coordinates are multiplied by 1.5 when the overlay is placed.
		ZoomedWebView.scale = 1.5f;
		activityController = Robolectric.buildActivity(LeoBrowserActivity.class).setup();
		activity = activityController.get();
		AppController.getInstance().loadUrl(PAGE);
		webview = AppController.getInstance().getTabManager().getCurrentWindow().getWebView();
		shadowOf(webview).getWebViewClient().doUpdateVisitedHistory(webview, PAGE, false);
		// After the page finishes, the app sends the initInPage script that the first test checks.
		shadowOf(webview).getWebViewClient().onPageFinished(webview, PAGE);
		// The bridge is the object exposed to the page under the name "LeoHtmlVideoPlayer".
		bridge = (HtmlVideoController) shadowOf(webview).getJavascriptInterface("LeoHtmlVideoPlayer");
	}

	@After
	public void close() {
		// Takes the activity through its full teardown after each test.
		activityController.pause().stop().destroy();
	}

	/** A local clip of the given length that MediaPlayer prepares after the given delay. */
	private String clip(String name, int duration, int preparationDelay) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file only has to exist. Robolectric's MediaPlayer takes its duration and
			// preparation delay from the registered MediaInfo.
			out.write(new byte[1024]);
		}
		Uri uri = Uri.fromFile(file);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri),
				new ShadowMediaPlayer.MediaInfo(duration, preparationDelay));
		return uri.toString();
	}

	/** The calls the page's helper script makes for a video element and its play(). */
	private VideoElementController playOnPage(String src) {
		// Element 0 is laid out at x 10, y 20, 300 wide and 150 high, in page units.
		bridge.onJSVideoElementInserted(0);
		bridge.onJSVideoElementLayout(0, 10, 20, 300, 150);
		bridge.onJSVideoElementSrc(0, src);
		bridge.onJSVideoElementPlay(0);
		ShadowLooper.idleMainLooper();
		// The overlay's control view is found inside the WebView, and its controller is returned.
		return find(webview, VideoElementControlView.class).mPlayer;
	}

	/**
	 * Searches depth first in child order, returns the first view of the type, or null if none is
	 * found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void drag(View bar, int progress) {
		SeekBar seekBar = (SeekBar) bar;
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		// Calls start tracking, set progress and stop tracking in the order a user drag would
		// produce them, then idles so the seek is applied.
		listener.onStartTrackingTouch(seekBar);
		seekBar.setProgress(progress);
		listener.onStopTrackingTouch(seekBar);
		ShadowLooper.idleMainLooper();
	}

	private String lastJs() {
		// Scripts reach the page as "javascript:" URLs, so the last loaded URL is the last script
		// sent.
		return shadowOf(webview).getLastLoadedUrl();
	}

	@Test
	public void bridgeCallsPutAPlayingOverlayOnThePage() throws Exception {
		assertEquals("javascript:VideoPlayerHelper.initInPage(\"" + PAGE + "\");", lastJs());
		VideoElementController player = playOnPage(clip("inline.mp4", 10000, 0));

		ViewGroup overlay = player.getEmbedContainer();
		assertSame(webview, overlay.getParent());
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) overlay.getLayoutParams();
		// At scale 1.5 the overlay sits at x 15, y 30 (10 and 20 × 1.5) and measures 450 × 225
		// (300 and 150 × 1.5).
		assertEquals(15, at.x);
		assertEquals(30, at.y);
		assertEquals(450, at.width);
		assertEquals(225, at.height);
		assertEquals(PlayerState.PLAYING, player.getPlayerCore().getState());
		assertTrue(player.getPlayerCore().getPlayer().isPlaying());
		VideoElementControlView controls = player.controlView;
		// A duration of 10000 ms shows as "00:10".
		assertEquals("00:10", text(controls, R.id.vod_player_tv_time_total));

		controls.findViewById(R.id.vod_player_btn_main).performClick();
		assertFalse(player.getPlayerCore().getPlayer().isPlaying());
		// Pausing tells the page with fireEvent(0,"pause") and shows the centre play button.
		assertEquals("javascript:VideoPlayerHelper.fireEvent(0,\"pause\");", lastJs());
		View centrePlay = controls.findViewById(R.id.vod_player_btn);
		assertEquals(View.VISIBLE, centrePlay.getVisibility());

		centrePlay.performClick();
		assertTrue(player.getPlayerCore().getPlayer().isPlaying());
		drag(controls.findViewById(R.id.vod_player_video_seekbar), 6000);
		// A seek bar value of 6000 is milliseconds, so the position is 6 s.
		assertEquals(6, player.getPlayerCore().getPlayer().getCurrentPosition() / 1000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One second of playback after the seek shows 00:07.
		assertEquals("00:07", text(controls, R.id.vod_player_tv_time_elapsed));
	}

	@Test
	public void fullScreenLocksSeeksFollowsScrollAndReturns() throws Exception {
		VideoElementController player = playOnPage(clip("full.mp4", 600000, 0));
		View bar = player.controlView.findViewById(R.id.vod_player_bottom_bar);
		tap(player.controlView);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// A single tap hides the bottom bar within 200 ms.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		Thread.sleep(250);
		// the looper runs between the two taps, as on a device, and the first is no tap of its own
		tap(player.controlView);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		tap(player.controlView);
		ShadowLooper.idleMainLooper();

		// The two quick taps enter full screen. The activity turns to sensor landscape, sets
		// FLAG_FULLSCREEN and hides the address bar. The inline controls are detached and the
		// full-screen view becomes the core's listener.
		assertEquals(ScreenMode.fullScreen, player.getScreenMode());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, activity.getAddressBar().getVisibility());
		VideoFullScreenControlView full = find(player.getEmbedContainer(), VideoFullScreenControlView.class);
		assertNull(player.controlView.getParent());
		assertEquals(full, player.getPlayerCore().listener);
		// 600000 ms shows as "10:00".
		assertEquals("10:00", text(full, R.id.vod_player_tv_time_total));

		drag(full.findViewById(R.id.vod_player_video_seekbar), 120000);
		// A seek bar value of 120000 ms is 120 s.
		assertEquals(120, player.getPlayerCore().getPlayer().getCurrentPosition() / 1000);

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// In full screen the WebView consumes volume-up and raises the music stream from 0.
		assertTrue(webview.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		full.findViewById(R.id.vod_player_volume_indicator).performClick();
		// Clicking the volume indicator sets the stream to its maximum, which the volume bar shows
		// as 100.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(100, ((SeekBar) full.findViewById(R.id.vod_player_volume_seekbar)).getProgress());

		webview.scrollTo(0, 400);
		// In full screen the overlay follows the scroll, so its y becomes 400.
		assertEquals(400, ((AbsoluteLayout.LayoutParams) player.getEmbedContainer().getLayoutParams()).y);

		full.findViewById(R.id.vod_player_btn_lock).performClick();
		full.findViewById(R.id.btn_return_embeded).performClick();
		webview.goBack();
		// While locked, both the return button and back are ignored, and the centre text shows the
		// lock message. The second lock click unlocks.
		assertEquals(ScreenMode.fullScreen, player.getScreenMode());
		assertEquals(activity.getString(R.string.vod_toast_play_lock), text(full, R.id.vod_center_progress_text));
		full.findViewById(R.id.vod_player_btn_lock).performClick();

		full.findViewById(R.id.btn_return_embeded).performClick();
		assertEquals(ScreenMode.embedded, player.getScreenMode());
		// Returning to the page restores portrait and the address bar, reattaches the inline
		// controls as listener, and keeps playing.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, activity.getAddressBar().getVisibility());
		assertSame(player.getEmbedContainer(), player.controlView.getParent());
		assertEquals(player.controlView, player.getPlayerCore().listener);
		assertTrue(player.getPlayerCore().getPlayer().isPlaying());

		player.controlView.findViewById(R.id.btn_full_screen).performClick();
		assertEquals(ScreenMode.fullScreen, player.getScreenMode());
		webview.goBack();
		// Back in full screen returns to the page.
		assertEquals(ScreenMode.embedded, player.getScreenMode());
	}

	@Test
	public void errorInFullScreenReturnsToThePageAndShowsTheErrorView() throws Exception {
		VideoElementController player = playOnPage(clip("broken.mp4", 10000, 0));
		player.controlView.findViewById(R.id.btn_full_screen).performClick();
		shadowOf(player.getPlayerCore().getPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// On a player error the page gets the error attribute set on element 0.
		assertEquals("javascript:VideoPlayerHelper.setAttribute(0,\"error\",100);", lastJs());
		ShadowLooper.idleMainLooper();

		// The error leaves full screen and shows the inline error view.
		assertEquals(ScreenMode.embedded, player.getScreenMode());
		assertEquals(View.VISIBLE, player.controlView.findViewById(R.id.vod_player_error_view).getVisibility());
	}

	@Test
	public void customViewFullScreenOpensAndCloses() {
		WebChromeClient chrome = shadowOf(webview).getWebChromeClient();
		List<Integer> touches = new ArrayList<>();
		FrameLayout video = new FrameLayout(activity) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// Records the action of every event that reaches the video view.
				touches.add(event.getActionMasked());
				return true;
			}
		};
		int[] hidden = new int[1];
		// Counts how many times the custom-view callback is invoked.
		WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;

		chrome.onShowCustomView(video, callback);
		VideoViewContainer container = find(activity.getWindow().getDecorView(), VideoViewContainer.class);
		assertEquals(View.VISIBLE, container.getVisibility());
		// The video sits one level below the container, inside a wrapper.
		assertSame(container, video.getParent().getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// a swipe on the overlay, then a tap: the video gets the tap alone
		View overlay = find(container, VideoOriginFullScreenControlView.class);
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 5, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 5, 0));
		tap(overlay);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// The swipe on the overlay is not passed on. Only the later tap's down and up reach the
		// video.
		assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches);

		webview.goBack();
		// Back hides the container, detaches the video, calls the callback once and restores
		// portrait.
		assertEquals(View.INVISIBLE, container.getVisibility());
		assertNull(video.getParent());
		assertEquals(1, hidden[0]);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		chrome.onShowCustomView(video, callback);
		assertEquals(View.VISIBLE, container.getVisibility());
		chrome.onHideCustomView();
		assertEquals(View.INVISIBLE, container.getVisibility());
		// onHideCustomView from the page hides it as well and calls the callback a second time.
		assertEquals(2, hidden[0]);
	}

	@Test
	public void webviewZoomPauseAndResume() throws Exception {
		VideoElementController player = playOnPage(clip("resume.mp4", 10000, 0));
		ZoomedWebView.scale = 2f;
		shadowOf(webview).getWebViewClient().onScaleChanged(webview, 1.5f, 2f);
		// At scale 2, y = 20 × 2 = 40.
		assertEquals(40, ((AbsoluteLayout.LayoutParams) player.getEmbedContainer().getLayoutParams()).y);
		drag(player.controlView.findViewById(R.id.vod_player_video_seekbar), 4000);
		player.controlView.findViewById(R.id.vod_player_btn_main).performClick();

		webview.onPause();
		// Pausing the WebView releases the MediaPlayer and the surface.
		assertNull(player.getPlayerCore().getPlayer());
		assertNull(player.surfaceView);

		webview.onResume();
		ShadowLooper.idleMainLooper();
		// On resume a new player is prepared paused at the saved 4 s, and a new surface is placed
		// in the container.
		assertEquals(PlayerState.PAUSED, player.getPlayerCore().getState());
		assertEquals(4, player.getPlayerCore().getPlayer().getCurrentPosition() / 1000);
		assertSame(player.getEmbedContainer(), player.surfaceView.getParent());

		// The new MediaPlayer reports its end, so the page hears "ended".
		player.controlView.findViewById(R.id.vod_player_btn_main).performClick();
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		// Playing from 4 s of a 10 s clip for 7 s reaches the end. The core is then paused and the
		// page has heard "ended".
		assertEquals(PlayerState.PAUSED, player.getPlayerCore().getState());
		assertEquals("javascript:VideoPlayerHelper.fireEvent(0,\"ended\");", lastJs());
	}

	@Test
	public void removedElementLeavesNoTimeoutBehind() throws Exception {
		VideoElementController player = playOnPage(clip("slow.mp4", 10000, 5000));
		// A preparation delay of 5000 ms keeps the core in LOADING.
		assertEquals(PlayerState.LOADING, player.getPlayerCore().getState());

		bridge.onJSVideoElementRemoved(0);
		assertNull(player.getEmbedContainer().getParent());
		String last = lastJs();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// Removing the element detaches the overlay. After 61 s of looper time no new script has
		// been sent, so nothing fired once the element was gone.
		assertEquals(last, lastJs());
	}

	private static void tap(View view) {
		// Down and up at (5, 5), both timed 0, with no movement between them.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
