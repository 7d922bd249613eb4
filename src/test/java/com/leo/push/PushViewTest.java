package com.leo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushViewTest {

	@Test
	public void theCloseIconCancelsTheRestClicksAndTheClientMarksTheLoadedPage() {
		PushView view = new PushView(RuntimeEnvironment.getApplication());
		List<String> calls = new ArrayList<>();
		view.setOnPushClickListener(new PushViewListener() {
			@Override
			public void onCancel(PushView v) {
				calls.add("cancel");
			}

			@Override
			public void onClick(PushView v) {
				calls.add("click");
			}
		});
		view.setCancelButtonSize(40, 40);
		// Robolectric's WebView ignores layout(): size it directly.
		view.setRight(200);
		view.setBottom(300);
		view.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
		tap(view, 180, 20); // the close icon at the top right
		tap(view, 100, 150);
		assertEquals(Arrays.asList("cancel", "click"), calls);

		view.loadUrl("http://127.0.0.1/");
		assertFalse(view.isPageLoaded());
		shadowOf(view).getWebViewClient().onPageFinished(view, "http://127.0.0.1/");
		assertTrue(view.isPageLoaded());
	}

	private static void tap(PushView view, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}
}
