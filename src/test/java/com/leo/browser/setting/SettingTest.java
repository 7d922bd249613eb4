/*
 * Robolectric tests of the settings screens. Setting toggles must reach WebViews created
 * afterwards. Feedback must reach FeedbackStub with a device header and leave no stored row, while
 * a rejected feedback is retried and kept. The store guide must close by itself. Singletons are
 * reset before each test. FeedbackSender works on its own executor, so waitForIdleSender() waits
 * for it, and rows() then counts what stayed in the feedback table.
 */
package com.leo.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.HostApplication;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import server.FeedbackStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SettingTest {

	@Before
	public void freshSingletons() throws Exception {
		MainScreen.resetSingletons();
	}

	@Test
	public void togglesReachTheNextWebViewsSettings() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		// Each click flips one setting: form saving off, password saving on, cookies off, large
		// text, and the download hint off.
		activity.findViewById(R.id.setting_save_form).performClick();
		activity.findViewById(R.id.setting_save_allow).performClick();
		activity.findViewById(R.id.text_size_large).performClick();
		activity.findViewById(R.id.setting_download_hint).performClick();
		// The WebView is created after the clicks, so its settings show what a new tab would get.
		WebSettings settings = new LeoWebview(activity).getSettings();
		assertFalse(settings.getSaveFormData());
		assertTrue(settings.getSavePassword());
		assertFalse(CookieManager.getInstance().acceptCookie());
		assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
		assertFalse(AppPrefs.isDownloadHint());
		// Once clicked, the download hint view is disabled.
		assertFalse(activity.findViewById(R.id.setting_download_hint).isEnabled());
	}

	@Test
	public void feedbackReachesTheServerWithItsDeviceHeaderAndLeavesNoRow() throws Exception {
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		// Submit stays disabled until both the email and the content are filled in.
		assertFalse(activity.findViewById(R.id.feedback_submit).isEnabled());
		((EditText) activity.findViewById(R.id.feedback_email)).setText("me@example.com");
		assertFalse(activity.findViewById(R.id.feedback_submit).isEnabled());
		((EditText) activity.findViewById(R.id.feedback_content)).setText("Pages load well");
		assertTrue(activity.findViewById(R.id.feedback_submit).isEnabled());
		activity.findViewById(R.id.feedback_submit).performClick();
		Map<String, String> form = null;
		// Polls for up to 100 rounds of 50 ms until the stub has received a form with this
		// content, since sending happens off the test thread.
		for (int i = 0; i < 100 && form == null; i++) {
			Thread.sleep(50);
			for (Map<String, String> f : FeedbackStub.received.toArray(new Map[0])) {
				if ("Pages load well".equals(f.get("content"))) {
					form = f;
				}
			}
		}
		assertEquals("me@example.com", form.get("email"));
		// The device header value contains no comma.
		assertFalse(form.get("device").contains(","));
		waitForIdleSender();
		// A successful send leaves no row with this content.
		assertEquals(0, rows("Pages load well"));
	}

	@Test
	public void aRejectedFeedbackIsRetriedThreeTimesAndKept() throws Exception {
		// An empty email makes the server reject the feedback. The sender retries three times and
		// keeps the row.
		FeedbackSender.getInstance().submit("", "no address");
		waitForIdleSender();
		assertEquals(3, FeedbackSender.getInstance().retryCount);
		assertEquals(1, rows("no address"));
	}

	@Test
	public void storeGuidePlaysAndCloses() {
		GooglePlayGuideActivity activity = Robolectric.setupActivity(GooglePlayGuideActivity.class);
		assertFalse(activity.isFinishing());
		// Two seconds of looper time are enough for the guide to finish on its own.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
	}

	private static void waitForIdleSender() throws Exception {
		FeedbackSender sender = FeedbackSender.getInstance();
		// Each round waits 50 ms, then blocks on a no-op task sent to the sender's executor. It
		// returns once retryCount is -1 or 3, and after 100 rounds it returns without failing.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			final boolean[] done = { false };
			sender.executor.submit(() -> done[0] = true).get();
			if (done[0] && (sender.retryCount == -1 || sender.retryCount == 3)) {
				return;
			}
		}
	}

	private static int rows(String content) {
		// Counts rows whose content matches exactly, and closes the cursor before returning the
		// count.
		Cursor cursor = BrowserDatabase.getInstance().query("feedback", null, "content=?", new String[] { content }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
