/*
 * Watches raw touches on a LeoWebview to schedule a long-press action and to show or hide the
 * address bar when the finger lifts. It always returns false, so the WebView still scrolls and
 * handles clicks.
 */
package com.leo.browser.explorer;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class WebViewTouchListener implements View.OnTouchListener {
	final LeoWebview webview;
	int downX;
	int downY;
	private boolean hasMoved;
	private Runnable longPressRunnable;

	WebViewTouchListener(final LeoWebview webview) {
		this.webview = webview;
		longPressRunnable = new LongPressRunnable(this);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			hasMoved = false;
			// Long presses are scheduled only off the home page and fire after the system
			// long-press timeout.
			if (!webview.mIsOnHome) {
				webview.postDelayed(longPressRunnable,
						ViewConfiguration.getLongPressTimeout());
			}
			break;

		case MotionEvent.ACTION_UP:
			webview.removeCallbacks(longPressRunnable);
			if (webview.mIsOnHome) {
				break;
			}
			// A lift 30 px below the down point shows the bar, as does scrollY within the bar
			// height; a lift 30 px above hides it; moves within ±20 px leave it unchanged. The
			// load listener must be set.
			if (y - downY > 20) {
				// 重新可见
				webview.mWebViewLoadListener.onAddressBarVisibilityChanged(
						webview, true);
			} else if (webview.getScrollY() <= webview.mAddressBarHeight) {
				webview.mWebViewLoadListener.onAddressBarVisibilityChanged(
						webview, true);
			} else if (y - downY < -20) {
				webview.mWebViewLoadListener.onAddressBarVisibilityChanged(
						webview, false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			webview.removeCallbacks(longPressRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!hasMoved) {
				// Moving more than 20 px on either axis cancels the pending long press once per
				// gesture.
				if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
					hasMoved = true;
					webview.removeCallbacks(longPressRunnable);
				}
			}
			break;
		}
		return false;
	}
}
