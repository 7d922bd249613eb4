/*
 * Pairs a shared home view with a web view owned by the tab, and tracks which of the two is shown,
 * switching between them as the web view reports page loads. The web view calls back through
 * WebViewLoadListener. Those callbacks update the URL and title, write history, check bookmark
 * status and push back/forward availability to the TabListener. The mode and homeReloadPending
 * together decide when loading the home asset switches the tab back to the home view.
 */
package com.leo.browser.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.app.LeoBrowserActivity;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.HistoryStore;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.explorer.WebViewLoadListener;
import com.leo.browser.home.LeoHomeView;
import com.leo.browser.observer.ChromeClientDispatcher;
import com.leo.browser.util.Logger;
import com.leo.browser.util.UrlUtils;

public final class Tab implements WebViewLoadListener {
	
	public static final int MOD_ONHOME = 0;
	public static final int MOD_NOTHOME = 1;

	private Context context;
	private int mode = MOD_ONHOME;
	private LeoHomeView homeView;
	private LeoWebview webView;
	private View currentView;
	private TabListener listener;
	private boolean foreground = false;
	/**
	 * True while a tab opened in web mode is still running the constructor's home-asset load. It
	 * stops onPageStarted from switching that tab to the home view, and onPageFinished clears it.
	 */
	private boolean homeReloadPending = false;
	private String title;
	private String currentUrl = "";

	public Tab(Context context, int mode, LeoHomeView homeView,
			boolean foreground) {
		this.context = context;
		this.mode = mode;
		this.homeView = homeView;
		this.webView = new LeoWebview(this.context);
		// Every web view first loads the home asset, so its history begins at the home page that
		// goHome and goBack later return to.
		this.webView.loadUrl("file:///android_asset/html/sailor_home.html");
		this.webView.setWebViewLoadListener(this);
		this.setForeground(foreground);
		this.title = context.getResources().getString(
				R.string.address_box_text_default);//初始化的标题

		if (mode == MOD_ONHOME) {
			this.currentView = this.homeView;
			this.homeReloadPending = false;
		} else {
			this.currentView = this.webView;
			this.homeReloadPending = true;
		}
	}

	/**
	 * 切换标签页模式：首页模式显示首页视图，网页模式显示网页视图
	 * 
	 * @param mode
	 */
	private void setMode(int mode) {

		Logger.info("LEO", "mode=" + mode);
		Logger.info("LEO", "mTabMode=" + this.mode);
		if (this.mode == mode) {
			return;
		}
		this.mode = mode;
		// If the shown view is not attached to a parent, the new mode is kept but the views are
		// not swapped.
		ViewGroup parent = (ViewGroup) this.currentView.getParent();
		if (parent == null)
			return;
		// Clears the whole parent, not just the old view, before the new view is added.
		parent.removeAllViews();

		// Going home hides the address bar and hint list. The view's context must be a
		// LeoBrowserActivity for these casts.
		if (this.mode == MOD_ONHOME) {
			this.homeView.setSearchBarVisibility(View.VISIBLE);
			this.currentView = this.homeView;
			ChromeClientDispatcher
					.getInstance()
					.notifyReceivedTitle(
							null,
							LeoApplication
									.getInstance()
									.getResources()
									.getString(R.string.address_box_text_default));
			((LeoBrowserActivity) currentView.getContext()).getAddressBar()
					.setVisibility(View.GONE);
			((LeoBrowserActivity) currentView.getContext())
					.getAddressHintList().setVisibility(View.GONE);
		} else if (this.mode == MOD_NOTHOME) {
			this.currentView = this.webView;
		}
		parent.addView(this.currentView);
	}

	@Override
	public void onResourceLoad() {
		this.notifyNavigationState();
	}

	@Override
	public void onPageStarted(WebView webView, String url) {
		this.currentUrl = url;
		// Example: a tab built in web mode has the flag set, so its first home load keeps the web
		// view. Once that load finishes, any later load of the home asset shows the home view.
		if (url.equals("file:///android_asset/html/sailor_home.html")
				&& !homeReloadPending) {
			this.setMode(MOD_ONHOME);
		}
		if (this.foreground) {
			if ((webView.getUrl() != null)
					&& (webView.getUrl()
							.equals("file:///android_asset/html/sailor_home.html")))
				ChromeClientDispatcher.getInstance().notifyReceivedTitle(
						(LeoWebview) webView, url);
		}
		this.notifyNavigationState();
	}

	@Override
	public void onVisitedHistoryUpdated(WebView view, String url,
			boolean isReload) {
		HistoryEntry historyEntry = new HistoryEntry(view.getTitle(), url);
		// History is written only for a non-empty URL that is not a reload, not the home asset,
		// not about:blank, and not a page the web view marks as on home.
		if (!TextUtils.isEmpty(url)
				&& !url.equals("file:///android_asset/html/sailor_home.html")
				&& !url.equals("about:blank") && !isReload
				&& !((LeoWebview) view).mIsOnHome)
			new Thread(new HistoryRecordSaveTask(this, historyEntry)).run();
	}

	@Override
	public void onAddressBarVisibilityChanged(WebView webView,
			boolean visibility) {
		ChromeClientDispatcher.getInstance().notifyWebviewTop(
				(LeoWebview) webView, visibility);
	}

	public final void setListener(TabListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageFinished(String url) {
		// Home loads fill in shortcuts while the home view is being created. Other pages get a
		// bookmark lookup so the listener can update its bookmark state.
		if (url.equals("file:///android_asset/html/sailor_home.html")) {
			if (this.homeView.getIsOnCreate()) {
				this.homeView.loadTbleShortcutURL();
			}
			if (this.homeReloadPending) {
				this.homeReloadPending = false;
			}
		} else {
			new Thread(new UrlExistenceCheck(this, url)).run();
		}
		this.notifyNavigationState();
	}

	public final void setForeground(boolean foreground) {
		this.foreground = foreground;
		webView.setForeground(foreground);
	}

	public final TabListener getListener() {
		return this.listener;
	}

	@Override
	public void onAddressBarTitleChanged(WebView view, String title) {
		String url = view.getUrl();
		// An empty title falls back to the URL (which may be null) when there is no URL or it is
		// the home asset, and to an empty string on other pages.
		if (TextUtils.isEmpty(title)) {
			if ((url == null)
					|| url.equals("file:///android_asset/html/sailor_home.html")) {
				this.title = url;
			} else {
				this.title = "";
			}
		} else {
			this.title = title;
		}
		if (this.foreground)
			ChromeClientDispatcher.getInstance().notifyReceivedTitle(
					(LeoWebview) view, this.title);
		// An empty title or a non-page URL removes history rows for that URL whose title is null.
		// Titled pages update the stored history title instead.
		if (TextUtils.isEmpty(title)
				|| (url == null)
				|| url.equals("file:///android_asset/html/sailor_home.html")
				|| url.equals("about:blank")) {
			HistoryStore.getInstance();
			BrowserDatabase database = BrowserDatabase.getInstance();
			database.delete("history_table",
					"title is null and url= ?", url == null ? null : new String[] { url });
		} else {
			HistoryStore.getInstance().updateTitle(view.getUrl(), title);
		}
		this.notifyNavigationState();
	}

	public final void loadUrl(String url) {
		String surl = UrlUtils.formatUrl(url);
		// Switching to web mode first makes the web view the shown view, then it starts loading.
		setMode(MOD_NOTHOME);
		this.webView.removeErrorView();
		this.webView.loadUrl(surl);
		ChromeClientDispatcher.getInstance().notifyWebviewTop(null, true);
	}

	public final void notifyBookmarkStatus(boolean bookmarked) {
		if (this.listener != null)
			this.listener.onBookmarkStatusChanged(bookmarked);
	}

	public final void reload() {
		// Reload and stop act only while the web view is shown; on the home view they do nothing.
		if (this.currentView == this.webView) {
			this.webView.removeErrorView();
			this.webView.reload();
		}
	}

	public final void stopLoading() {
		if (this.currentView == this.webView)
			this.webView.stopLoading();
	}

	public final View getCurrentView() {
		return this.currentView;
	}

	public final LeoWebview getWebView() {
		return this.webView;
	}

	public final void goHome() {
		// Only loads the home asset. The switch to the home view happens when onPageStarted sees
		// that load begin.
		if (this.mode != Tab.MOD_ONHOME)
			this.webView.loadUrl("file:///android_asset/html/sailor_home.html");
	}

	// 释放网页视图资源
	public void release() {
		// Points the tab at the home view and destroys its web view, which must not be used
		// afterwards.
		this.currentView = this.homeView;
		webView.onPause();
		this.webView.destroy();
	}

	public boolean canGoBack() {
		// In web mode, back is always possible because goBack falls back to goHome. On the home
		// view it depends on the web view's history.
		if (mode == MOD_NOTHOME) {
			return true;
		} else {
			return this.webView.canGoBack();
		}
	}

	public void goBack() {
		if (this.mode == MOD_NOTHOME) {
			if (((LeoWebview) currentView).canGoBack()) {
				this.webView.removeErrorView();
				((LeoWebview) currentView).goBack();
			} else {
				goHome();
			}
		} else {
			// On the home view, the web view sits on the home asset entry. Going back therefore
			// shows the web view and steps to the page before that entry.
			setMode(MOD_NOTHOME);
			ChromeClientDispatcher.getInstance().notifyWebviewTop(webView, true);
			this.webView.goBack();
		}
	}

	public boolean canGoForward() {
		return webView.canGoForward();
	}

	public void goForward() {
		if (this.mode == MOD_NOTHOME) {
			if (((LeoWebview) currentView).canGoForward()) {
				this.webView.removeErrorView();
				((LeoWebview) currentView).goForward();
			}
		} else {
			// From the home view, forward switches to the web view only if a forward entry exists.
			if (this.webView.canGoForward()) {
				setMode(MOD_NOTHOME);
				ChromeClientDispatcher.getInstance().notifyWebviewTop(webView, true);
				this.webView.goForward();
			}
		}
	}

	public final String getTitle() {
		return this.title;
	}

	public void notifyNavigationState() {

		// Back state comes from canGoBack, which counts the fallback to home. Forward state comes
		// straight from the web view.
		if (this.listener != null)
			this.listener.onNavigationStateChanged(canGoBack(), webView
					.canGoForward());
	}

	public final String getUrl() {
		return this.currentUrl;
	}
	
}
