/*
 * Runs the owning WebView's long-press action at the touch-down coordinates, read from the touch
 * listener when the delayed task fires.
 */
package com.leo.browser.explorer;

final class LongPressRunnable implements Runnable {
	final WebViewTouchListener touchListener;

	LongPressRunnable(final WebViewTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void run() {
		touchListener.webview.longPressAction(touchListener.downX,
				touchListener.downY);
	}
}
