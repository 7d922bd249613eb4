/*
 * Holds up to six tabs that share one home view, and shows the current tab's view in a single
 * container. Adding or switching tabs detaches and pauses the old tab. The one TabListener then
 * moves to the new current tab and is cleared on the old one, so only the shown tab reports
 * navigation and bookmark state. The window count listener gets the tab count after each add and
 * each in-range removal. Navigation, reload and URL calls go to the current tab, which exists from
 * construction on.
 */
package com.leo.browser.framework;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.ui.AddressBarView;
import com.leo.browser.framework.ui.ToolbarView;
import com.leo.browser.home.LeoHomeView;
import com.leo.browser.observer.ChromeClientDispatcher;

import java.util.ArrayList;
import java.util.List;

public final class TabManager {
	/**
	 * Tabs in window-index order; getCurrentIndex and switchToWindow rely on this order.
	 */
	private List tabs = new ArrayList();
	private Tab currentTab;

	private LeoHomeView homeView;
	private ViewGroup container;
	private AddressBarView addressBar;

	private WindowCountListener windowCountListener;

	/**
	 * Opens one home tab at once, so currentTab is set before any other call. removeWindow never
	 * removes the last tab.
	 */
	public TabManager(Context context, ViewGroup container, TextView mBookMarkBtn) {
		this.homeView = new LeoHomeView(context, mBookMarkBtn);
		this.container = container;
		
		//初始化后打开一个窗口
		addWindow(context, Tab.MOD_ONHOME, true);

	}
	
	public final int addWindow(Context context, int tabMode, boolean doShowWindow) {
		int tabCounts;
		// At six tabs nothing is added: the user gets a toast and the unchanged count is returned.
		if (tabs.size() >= 6) {	//标签页上限
			Toast.makeText(context, context.getResources().getString(R.string.windows_count_too_much), Toast.LENGTH_SHORT).show();
			tabCounts = tabs.size();
		} else {
			Tab newTab = new Tab(context, tabMode, homeView, doShowWindow);
			// A shown tab replaces the current one. The old view is detached and paused, the
			// listener moves to the new tab, and the title is reset for it.
			if (doShowWindow) {
				if (currentTab != null) {
					ViewGroup parent = (ViewGroup) currentTab.getCurrentView().getParent();
					if (parent != null)
						parent.removeAllViews();
					pauseCurrent();
				}
				if(currentTab != null) {//设置请求状态的监听器
					newTab.setListener(currentTab.getListener());
					currentTab.setListener(null);
				}
				currentTab = newTab;
				container.removeAllViews();
				container.addView(currentTab.getCurrentView());
				ChromeClientDispatcher.getInstance().notifyReceivedTitle(null, currentTab.getTitle());
				// A home-mode tab shows the search bar, and the dispatcher is told the web view is
				// not on top.
				if(currentTab.getCurrentView() instanceof LeoHomeView) {
					homeView.setSearchBarVisibility(View.VISIBLE);
					ChromeClientDispatcher.getInstance().notifyWebviewTop(null, false);
				}
			}else{
				container.removeAllViews();
				container.addView(newTab.getCurrentView());
				container.addView(currentTab.getCurrentView());
			}
			tabs.add(newTab);
			if(this.windowCountListener != null) {
				this.windowCountListener.windowCountChange(tabs.size());
			}
			
			tabCounts = tabs.size();
		}
		return tabCounts;
	}
	
	public final ViewGroup getContainer(){
		return container;
	}
	
	public final void removeWindow(int removeIndex) {
		// Out-of-range indexes are ignored. Example with tabs A, B, C: removing current B (index
		// 1) leaves A, C and switches to index 1, which is C. Removing current C (index 2) leaves
		// A, B and switches to the new last index 1, which is B.
		if(removeIndex < tabs.size()) {
			Tab tab = (Tab)tabs.get(removeIndex);
			if(currentTab.equals(tab) ){
				// The only tab is never removed; it is sent home instead, and the count listener
				// still fires.
				if(tabs.size() == 1) {
					currentTab.goHome();
				} else {
					// The tab leaves the list before the switch, so getCurrentIndex returns -1 and
					// switchToWindow does not skip the switch.
					tabs.remove(removeIndex);
					currentTab.release();
					if(removeIndex <= tabs.size() -1) {
						switchToWindow(removeIndex);
					} else {
						switchToWindow(tabs.size() -1);
					}
				}
			}else{
				tabs.remove(removeIndex);
				// A background tab's web view may still be in the container from addWindow, so it
				// is taken out before release.
				container.removeView(tab.getWebView());
				tab.release();
			}
			if(windowCountListener != null) {
				windowCountListener.windowCountChange(tabs.size());
			}
		}
	}
	
	public final void setWindowCountListener(WindowCountListener listener){
		this.windowCountListener = listener;
	}
	
	/**
	 * The activity's toolbar, which it sets as the window count listener.
	 */
	public final ToolbarView getToolbar(){
		return (ToolbarView) windowCountListener;
	}
	
	public final void setAddressBar(AddressBarView addressBar){
		this.addressBar = addressBar;
		this.homeView.setCallAddressCallback(this.addressBar);
	}
	
	public final void loadUrl(String url){
		currentTab.loadUrl(url);
	}
	
	/**
	 * The index must be in range. The tab loads the URL even when it is not shown.
	 */
	public final void loadUrlInWindow(String url, int index){
		Tab tab = (Tab)tabs.get(index);
		tab.loadUrl(url);
	}
	
	public final boolean  onKeyDown(int  keyCode, KeyEvent  event){
		View  mView = currentTab.getCurrentView();
		// Keys go only to a shown web view; on the home view this returns false.
		if(mView instanceof LeoWebview){
			return  ((LeoWebview)mView).onKeyDown(keyCode, event);
		}
		return false;
	}
	
	public final LeoHomeView getHomeView(){
		return this.homeView;
	}
	
	public final void switchToWindow(int windowIndex) {
		// Out-of-range indexes and the current index are ignored.
		if(windowIndex < tabs.size()) {
			if(getCurrentIndex() != windowIndex) {
				if(currentTab != null) {
					ViewGroup parent = (ViewGroup) currentTab.getCurrentView().getParent();
					if (parent != null)
						parent.removeAllViews();
					pauseCurrent();
					currentTab.setForeground(false);
				}

				Tab tab = (Tab)tabs.get(windowIndex);
				
				// The listener moves before currentTab changes, so the new tab's
				// notifyNavigationState reaches it.
				tab.setListener(currentTab.getListener());
				currentTab.setListener(null);
				
				currentTab = tab;
				currentTab.notifyNavigationState();
				currentTab.setForeground(true);
				container.removeAllViews();
				container.addView(currentTab.getCurrentView());
				
				resumeCurrent();
				
				ChromeClientDispatcher.getInstance().notifyReceivedTitle(null, currentTab.getTitle());
				
				// With a web view shown, the dispatcher is told the web view is on top. With the
				// home view shown, the search bar is made visible instead.
				if(currentTab.getCurrentView() instanceof LeoWebview){
					
					ChromeClientDispatcher.getInstance().notifyWebviewTop(null, true);
					
				}else{
					
					homeView.setSearchBarVisibility(View.VISIBLE);
					ChromeClientDispatcher.getInstance().notifyWebviewTop(null, false);
					
				}
				
			}
		}
	}
	
	public final void pauseCurrent() {
		View view = currentTab.getCurrentView();
		if(view instanceof LeoWebview) {
			((LeoWebview)view).onPause();
		}
	}
	
	public final void resumeCurrent() {
		View view = currentTab.getCurrentView();
		if(view instanceof LeoWebview) {
			((LeoWebview)view).onResume();
		}
	}
	
	public final void reloadCurrent() {
		currentTab.reload();
	}
	
	public final void stopCurrent() {
		currentTab.stopLoading();
	}
	
	/**
	 * Returns the web view's URL, or an empty string when the home view is shown. getLastPageUrl
	 * instead returns the last URL seen by onPageStarted, which may be the home asset.
	 */
	public final String getCurrentUrl() {
		View view = currentTab.getCurrentView();
		if (view instanceof LeoWebview){
			return ((LeoWebview)view).getUrl();
		}else{
			return "";
		}
	}
	//当前标签页最近开始加载的地址
	public final String getLastPageUrl() {
		return currentTab.getUrl();
	}
	
	public final String getAddressText() {
		return currentTab.getTitle();
	}
	
	public final int getWindowCount() {
		return tabs.size();
	}
	
	public final Tab getCurrentWindow(){
		return this.currentTab;
	}
	
	/**
	 * Returns -1 if the current tab is no longer in the list.
	 */
	public final int getCurrentIndex() {
		return tabs.indexOf(currentTab);
	}
	
	/**
	 * Returns the live list, so callers that change it change the tabs.
	 */
	public final List getWindows(){
		return tabs;
	}
	
	public final void goHome(){
		currentTab.goHome();
	}
	
	public final boolean canGoBack(){
		return currentTab.canGoBack();
	}
	
	public final void goBack(){
		currentTab.goBack();
	}
	
	public final boolean canGoForward(){
		return currentTab.canGoForward();
	}
	
	public final void goForward(){
		currentTab.goForward();
	}
	
	
}
