/*
 * A WebView subclass that configures settings from the app preferences and wires in its own
 * clients, a detector exposed to page script, a video controller and touch handling. The clients
 * call back into its onPage…, onStartLoadResource and custom-view methods, and it relays those
 * events to a single WebViewLoadListener and to the detector and video helpers. The load listener,
 * mIsOnHome and mIsForeground are set from outside and change how title, address-bar, download and
 * progress events are handled.
 */
package com.leo.browser.explorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.cool1.coolbrowser.R;
import com.leo.browser.detector.DetectorHelper;
import com.leo.browser.framework.ui.LongClickMenu;
import com.leo.browser.observer.ChromeClientDispatcher;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.Logger;
import com.leo.browser.util.UrlUtils;
import com.leo.browser.video.HtmlVideoController;

public class LeoWebview extends WebView {

	private Context mContext;
	private LeoWebViewClient mWebViewClient;
	/**
	 * Package-visible so WebViewTouchListener can call it directly; may be null until
	 * setWebViewLoadListener is called.
	 */
	WebViewLoadListener mWebViewLoadListener;
	private boolean mIsForeground = false;
	public String mWebTitle = "";

	private DetectorHelper mDetector;

	private HtmlVideoController mHtmlVideo;

	/**
	 * Also read by WebViewTouchListener and DownloadStartListener to suppress long presses,
	 * address-bar changes and to step back after a download.
	 */
	public boolean mIsOnHome = false;
	/**
	 * 8 × 1024 × 1024 = 8,388,608 bytes for the app cache limit.
	 */
	private final int CACHE_SIZE = 8 * 1024 * 1024;
	/**
	 * Pixel height from the dimension resource; the touch listener keeps the bar visible while
	 * scrollY is at or below this.
	 */
	int mAddressBarHeight;

	/**
	 * Settings come first; initWebview then creates mDetector and mHtmlVideo, which most later
	 * methods use without a null check.
	 */
	public LeoWebview(Context context) {
		super(context);
		mContext = context;
		initializeOptions();
		initWebview();
	}

	/**
	 * Maps the stored preference 0/1/2 to SMALLER/NORMAL/LARGER; any other value, such as 5, falls
	 * back to NORMAL.
	 */
	private TextSize getTextSize() {
		int sizeInt = AppPrefs.getInstance().getTextSize();
		TextSize size = TextSize.NORMAL;
		switch (sizeInt) {
		case 0:
			size = TextSize.SMALLER;
			break;
		case 1:
			size = TextSize.NORMAL;
			break;
		case 2:
			size = TextSize.LARGER;
			break;
		}
		return size;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		mDetector = new DetectorHelper(getContext());
		// Makes the detector callable from page JavaScript as the global object leoDetector.
		addJavascriptInterface(mDetector, "leoDetector");
		mWebViewClient = new LeoWebViewClient();
		setWebViewClient(mWebViewClient);
		setWebChromeClient(new LeoWebChromeClient(this));
		// getDimension returns float pixels and the cast truncates, so 48.75 becomes 48.
		mAddressBarHeight = (int) mContext.getResources().getDimension(
				R.dimen.address_bar_hight);
		setOnTouchListener(new WebViewTouchListener(this));
		mHtmlVideo = new HtmlVideoController();
		mHtmlVideo.attach(this);
	}

	@SuppressLint("NewApi")
	private void initializeOptions() {
		final WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(false);

		// 是否保存表單數據
		settings.setSaveFormData(AppPrefs.getInstance().isSaveForm());
		settings.setSavePassword(AppPrefs.getInstance().isSavePassword());
		settings.setDefaultZoom(ZoomDensity.FAR);

		// 設置 Webview 支持縮放,但隱藏縮放控件
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setRenderPriority(RenderPriority.HIGH);

		settings.setTextSize(getTextSize());
		// 是否显示图片
		settings.setBlockNetworkImage(AppPrefs.getInstance().isBlockImage());

		// 設置User Agent
		settings.setUserAgentString("");

		// 设置能否保存cookie
		CookieManager.getInstance().setAcceptCookie(
				AppPrefs.getInstance().isSaveAllow());

		// Plugin state is only set on versions newer than ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			settings.setPluginState(PluginState.ON_DEMAND);
		}
		settings.setSupportZoom(true);

		// set long-press enabled
		setLongClickable(true);

		// scroll bars fade out and overlay the content
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		setDrawingCacheEnabled(true);

		// 设置缓冲处理
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(CACHE_SIZE);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 设置数据库开启
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		// 設置數據庫緩存路徑
		settings.setDatabasePath(UrlUtils.getDataDir());

		// The database and the app cache share the same data directory.
		settings.setAppCachePath(UrlUtils.getDataDir());

		// 設置下載的監聽器
		setDownloadListener(new DownloadStartListener(this));
	}

	/**
	 * Only link hits (SRC_ANCHOR_TYPE) open the LongClickMenu, built from the link URL and placed
	 * at the touch-down point; images, text and other hit types do nothing.
	 */
	final void longPressAction(final int pointX, final int pointY) {
		final HitTestResult result = this.getHitTestResult();
		if (result != null) {
			switch (result.getType()) {
			case HitTestResult.SRC_ANCHOR_TYPE:
				// result.getExtra() gives you the Url
				LongClickMenu menu = new LongClickMenu(result.getExtra());
				menu.show(getContext(), this, pointX, pointY);
				break;
			default:
				break;
			}
		}
	}

	// 釋放 Webview 佔用的資源
	@Override
	public void destroy() {
		// The video controller is detached while the WebView is still alive, before the base
		// destroy.
		mHtmlVideo.detach();
		super.destroy();
	}

	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		if (mWebViewLoadListener != null) {
			mWebViewLoadListener.onVisitedHistoryUpdated(view, url, isReload);
		}
		mDetector.onPageError();
	}

	@Override
	public void goBack() {

		// The base back navigation runs only when the video controller returns true; a false
		// return keeps the current page.
		if (mHtmlVideo.onBackPressed()) {
			super.goBack();
		}
	}

	public void hideDetector() {
		if (mDetector != null) {
			mDetector.hideDownloadButton();
		}
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void removeErrorView() {
		mWebViewClient.removeErrorView(this);
	}

	public void onHideCustomView() {
		mHtmlVideo.exitFullScreen();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key events reach the static video controller first; a true return consumes them before
		// WebView handling.
		if (HtmlVideoController.dispatchKeyEvent(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onNavigateComplete(WebView view, String url) {
		if (mWebViewLoadListener != null) {
		}
		// Detector and video controller are prepared for the new URL once navigation completes.
		mDetector.prepareForPage(view, url);
		mHtmlVideo.onPageLoaded();
		mHtmlVideo.initInPage(url);
	}

	public void onPageFinished(WebView view, String url, boolean pageLoaded) {
		if (mWebViewLoadListener != null) {
			mWebViewLoadListener.onPageFinished(url);
		}
		HtmlVideoController.initialize();
		mDetector.onPageFinished(url);
	}

	public void onPageStarted(WebView view, String url) {
		// Clearing the title here lets onStartLoadResource choose a fresh one for the new page.
		mWebTitle = "";
		if (mWebViewLoadListener != null) {
			mWebViewLoadListener.onPageStarted(view, url);

			// The address bar is forced visible on every page start except the built-in home asset
			// page.
			if (!url.equals("file:///android_asset/html/sailor_home.html")) {
				mWebViewLoadListener.onAddressBarVisibilityChanged(this, true);
			}
		}
		mDetector.onPageStart();

	}

	@Override
	public void onPause() {

		// Pause runs video first, then the WebView; onResume mirrors this in reverse order.
		mHtmlVideo.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mHtmlVideo.onResume();
		if (mDetector != null) {
			mDetector.refreshDownloadButton();
		}
	}

	public void onScaleChanged(float oldScale, float newScale) {
		mHtmlVideo.onScaleChanged();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every scroll change is forwarded to the static video controller.
		HtmlVideoController.onScrollChanged();
	}

	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		mHtmlVideo.enterFullScreen(view, callback);
	}

	/**
	 * The title is chosen once per page, on the first resource load after onPageStarted: the view
	 * title is used if non-empty, not the home page and the view URL ends with this resource URL,
	 * otherwise the resource URL itself; the address bar is then updated on every resource load.
	 */
	public void onStartLoadResource(WebView view, String url) {
		Logger.info("LEO", "onStartLoadResource url = " + url);
		if (TextUtils.isEmpty(mWebTitle)) {
			if (!TextUtils.isEmpty(view.getTitle())
					&& !view.getTitle().contains("sailor_home.html")
					&& view.getUrl().endsWith(url)) {
				mWebTitle = view.getTitle();
			} else {
				mWebTitle = url;
			}
		}
		updateAddressBarTitle(view, mWebTitle);
		if (mWebViewLoadListener != null) {
			mWebViewLoadListener.onResourceLoad();
		}
	}

	@Override
	public void reload() {
		super.reload();
	}

	/**
	 * Controls whether updateProgress reaches the shared dispatcher.
	 */
	public void setForeground(boolean foreground) {
		mIsForeground = foreground;
	}

	public void setOnHome(boolean onHome) {
		mIsOnHome = onHome;
	}

	public void setWebViewLoadListener(WebViewLoadListener listener) {
		mWebViewLoadListener = listener;
	}

	public void showDetector() {
		if (mDetector != null) {
			mDetector.restoreDownloadButton();
		}
	}

	public void showErrorView() {
		mWebViewClient.showErrorView(this);
	}

	/**
	 * The title is stored even when no listener is set.
	 */
	public void updateAddressBarTitle(WebView view, String title) {
		mWebTitle = title;
		if (mWebViewLoadListener != null) {
			mWebViewLoadListener.onAddressBarTitleChanged(view, mWebTitle);
		}
	}

	public void updateProgress(int newProgress) {
		// Only the foreground view reports progress to the shared dispatcher, so loads in
		// background views do not reach it.
		if (mIsForeground) {
			ChromeClientDispatcher.getInstance().notifyProgressChanged(this,
					newProgress);
		}
	}
}
