/*
 * Tracks WebView page loads for LeoWebview, reporting the start, the first resource, the finish
 * and a once-per-navigation completion, and overlays an error page for network failures. Per-load
 * flags are reset in onPageStarted, and lastUrl and navigationReported are reset by each history
 * update. onNavigateComplete therefore fires once, from either the first resource whose URL
 * differs from lastUrl or a finish on lastUrl. On the home page, navigations after the first
 * resource loads are handed to AppController.
 */
package com.leo.browser.explorer;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.util.Logger;

public class LeoWebViewClient extends WebViewClient {
	private static final String TAG = LeoWebViewClient.class.getSimpleName();

	private boolean pageLoaded = true;
	private RelativeLayout errorView;

	protected boolean ignoreNavigation = false;
	protected boolean resourceLoadReported = false;
	private boolean errorOccurred = false;
	private boolean navigationReported = false;
	private String lastUrl = "";
	/**
	 * The view that errorView was last attached to; removeErrorView acts only on that view.
	 */
	WebView webView = null;

	private static void notifyNavigateComplete(WebView view, String url) {
		((LeoWebview) view).onNavigateComplete(view, url);
	}

	public final void removeErrorView(WebView view) {
		if (errorView != null && view == webView) {
			if (view != null) {
				webView.removeView(errorView);
				errorView = null;
				webView.clearView();
			}
		}
	}

	/**
	 * The error view is inflated once and reused. It is removed from view before being added
	 * again.
	 */
	public final void showErrorView(WebView view) {
		if (errorView == null) {
			errorView = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.web_error_view, null);
		} else if (view != null) {
			view.removeView(errorView);
		}
		this.webView = view;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		view.addView(errorView, layoutParams);
		View button = errorView.findViewById(R.id.refresh_btn);
		// The refresh listener is replaced each time so that it targets the current view.
		button.setOnClickListener(new ReloadClickListener(this, view));
		view.clearView();
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		if (!ignoreNavigation) {
			Logger.info("LEO", "doUpdateVisitedHistory url=" + url);
			((LeoWebview) view).doUpdateVisitedHistory(view, url, isReload);
		}
		ignoreNavigation = false;
		String curUrl = view.getUrl();
		Logger.info(TAG, "doUpdateVisitedHistory cur Url=" + curUrl);
		navigationReported = false;
		lastUrl = curUrl;
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		if (!resourceLoadReported) {
			((LeoWebview) view).onStartLoadResource(view, url);
			resourceLoadReported = true;
		}
		// Example: after a history update to A, loading an image URL reports A complete once, and
		// later resources and onPageFinished(A) then skip it. An error on the page suppresses this
		// path.
		if (!navigationReported && !errorOccurred && !url.equals(lastUrl)) {
			navigationReported = true;
			notifyNavigateComplete(view, lastUrl);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.info("LEO", "onPageFinished url=" + url);
		super.onPageFinished(view, url);
		// Set before the call below, so LeoWebview.onPageFinished always receives true.
		pageLoaded = true;
		if (lastUrl.equals(url)) {
			if (!navigationReported) {
				navigationReported = true;
				notifyNavigateComplete(view, url);
			}
		} else {
			// A finish on a new URL reports nothing yet; that URL becomes lastUrl and the flag is
			// reset.
			navigationReported = false;
			lastUrl = url;
		}
		((LeoWebview) view).onPageFinished(view, url, pageLoaded);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.info("LEO", "onPageStarted url=" + url);
		super.onPageStarted(view, url, favicon);
		((LeoWebview) view).onPageStarted(view, url);
		pageLoaded = false;
		// Re-arms the one-time onStartLoadResource report, which also gates home-page
		// interception.
		resourceLoadReported = false;
		errorOccurred = false;
		view.getUrl();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.info("LEO", "onReceivedError errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
		pageLoaded = false;
		errorOccurred = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Only these five network failures show the error page; other codes just mark the load as
		// failed.
		if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_FILE_NOT_FOUND || errorCode == ERROR_BAD_URL || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
			showErrorView(view);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler httpAuthHandler, String host, String realm) {
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler errorHandler, SslError error) {
		Logger.info("LEO", "onReceivedSslError");
		// Every SSL error cancels the load without prompting.
		errorHandler.cancel();
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
		((LeoWebview) view).onScaleChanged(oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.info("LEO", "shouldOverrideUrlLoading url = " + url);
		// A null hit-test result leaves this navigation to WebView and also suppresses the next
		// history report.
		if (view.getHitTestResult() == null) {
			ignoreNavigation = true;
		}
		// WebView loads the URL itself unless the view is on home, the navigation isn't ignored
		// and the page's first resource has loaded.
		if (!((LeoWebview) view).mIsOnHome || ignoreNavigation || !resourceLoadReported) {
			return false;
		}
		if (!TextUtils.isEmpty(url)) {
			AppController.getInstance().loadUrl(url);
			return true;
		}
		// An empty URL is still swallowed: the method returns true with nothing loaded.
		return true;
	}
}
