/*
 * Main browser screen: builds the address bar, toolbar, hint list and tab frame, hands the
 * TabManager to AppController, and routes clicks, keys, back presses, new intents and download
 * broadcasts to them. Tabs report navigation and bookmark changes back through the TabListener
 * callbacks, and typing in the address bar arrives through onInputChanged, which starts a history
 * query. onCreate wires everything up in order and onDestroy undoes the registrations.
 */
package com.leo.browser.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.detector.DetectorManager;
import com.leo.browser.dialog.TwoButtonDialog;
import com.leo.browser.download.DownloadManager;
import com.leo.browser.download.NotificationHelper;
import com.leo.browser.framework.Tab;
import com.leo.browser.framework.TabListener;
import com.leo.browser.framework.TabManager;
import com.leo.browser.framework.ui.AddressBarView;
import com.leo.browser.framework.ui.CollectionMenu;
import com.leo.browser.framework.ui.InputEditObserver;
import com.leo.browser.framework.ui.MaterialButton;
import com.leo.browser.framework.ui.MoreMenu;
import com.leo.browser.framework.ui.MultiWindowScreenView;
import com.leo.browser.framework.ui.ToolbarView;
import com.leo.browser.home.LeoHomeView;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.model.ItemPair;
import com.leo.browser.observer.ChromeClientDispatcher;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.SelectionManager;
import com.leo.browser.util.Logger;
import com.leo.browser.util.UrlUtils;
import com.leo.browser.video.HtmlVideoController;

import java.net.MalformedURLException;
import java.net.URL;

import de.greenrobot.event.EventBus;

public class LeoBrowserActivity extends Activity implements View.OnClickListener, TabListener, InputEditObserver {
	/**
	 * Created in onCreate and also given to AppController, through which the listeners and tasks
	 * in this package reach the tabs.
	 */
	private TabManager tabManager;

	/**
	 * Package-private, like addressHintList, menuButton and quitDialog, so listeners in this
	 * package such as HintItemClickListener and BookmarkIconRunnable can change it directly.
	 */
	AddressBarView addressBar;


	private MaterialButton backButton;
	private MaterialButton forwardButton;
	private MaterialButton homeButton;
	MaterialButton menuButton;
	private MaterialButton multiWindowButton;

	private FrameLayout frameWindowView;
	private ToolbarView toolbar;
    private View grayLayer;

	private String urlFromIntent;

	ListView addressHintList;
    HistoryListAdapter hintAdapter;
	private MoreMenu menuPopup;
	private CollectionMenu overlayPanel;

	private DownloadTaskBroadcastReceiver downloadReceiver;

	View clearHistoryFooter;
	private MultiWindowScreenView multiWindowScreen;

	/**
	 * Built on the first back press that reaches the exit step and reused afterwards;
	 * ExitConfirmListener reads its checkbox.
	 */
	TwoButtonDialog quitDialog;


    private TextView finishOperationView;

	private String logTag = "LeoBrowserActivity";
	
	private boolean created = false;

	/**
	 * A non-empty URL from another app is loaded 50 ms later through a Handler on the calling
	 * thread's looper, and the launch is reported as "otherapp"; an empty URL is reported as a
	 * normal "press" launch.
	 */
	final void openUrlFromIntent(final String url) {
		urlFromIntent = url;
		Logger.info("LEO", "mUrlFromIntent=" + urlFromIntent);
		if (!UrlUtils.isEmpty(url)) {
			Runnable load = new UrlLoadTask(this, url);
			new Handler().postDelayed(load, 50);
			StatsReporter.report(this, 1, "open", "otherapp" );
		} else {
			StatsReporter.report(this, 1, "open", "press" );
		}
	}

	/**
	 * Closes every overlay and leaves home-view edit mode so a new intent starts from a plain
	 * screen. The menu and collection panel are made on demand and may not exist yet, hence the
	 * null checks; the multi-window screen is found in onCreate.
	 */
	final void clearTransientState() {
		multiWindowScreen.dismiss();
		if (menuPopup != null) {
			menuPopup.dismiss();
		}

		if (overlayPanel != null) {
			overlayPanel.dismiss();
		}

		LeoHomeView homeView = AppController.getInstance().getTabManager().getHomeView();
		homeView.clearWebItemDataEditStatus();
	}

	public ToolbarView getToolbarView() {
		return toolbar;
	}

	public void setOverlayPanel(CollectionMenu overlayPanel) {
		this.overlayPanel = overlayPanel;
	}

	/**
	 * Each change starts a new HistoryQueryTask for the text; the clear row in the hint list calls
	 * this with an empty string to refresh the list.
	 */
	@Override
	public void onInputChanged(String text) {
		new HistoryQueryTask(this).execute(text);
	}

	@Override
	public void onBookmarkStatusChanged(boolean isBookmarked) {
        // Posted with runOnUiThread so the icon is changed on the UI thread whichever thread
        // reports the change.
        this.runOnUiThread(new BookmarkIconRunnable(this, isBookmarked));
	}

	/**
	 * Each button gets both its enabled state and a matching image, so the look and the
	 * clickability always agree.
	 */
	@Override
	public void onNavigationStateChanged(boolean canBack, boolean canForward) {
		backButton.setEnabled(canBack);
		if (canBack) {
			backButton.setImageResource(R.drawable.backward_btn);
		} else {
			backButton.setImageResource(R.drawable.backward_btn_untouch);
		}

		forwardButton.setEnabled(canForward);
		if (canForward) {
			forwardButton.setImageResource(R.drawable.forward_btn);
		} else {
			forwardButton.setImageResource(R.drawable.forward_btn_untouch);
		}
	}

	public View getGrayLayer() {
		return grayLayer;
	}

    public AddressBarView getAddressBar() {
		return addressBar;
	}

	public ListView getAddressHintList() {
		return addressHintList;
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Only RESULT_OK is handled and the request code is not checked: a non-empty "url" extra
		// from the finished activity is loaded in the current tab.
		switch (resultCode) {
		case Activity.RESULT_OK:
			String url = intent.getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				AppController.getInstance().loadUrl(url);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Back is handled by the first case that applies: leave home edit mode, step back in the
	 * multi-window screen, close address editing or the hint list, go back in the tab, and only
	 * then exit. Exit is immediate when the no-history setting is on; otherwise the quit dialog
	 * asks first.
	 */
	@Override
	public void onBackPressed() {
		if(SelectionManager.isEditMode) {
			AppController.getInstance().getTabManager().getHomeView().clearWebItemDataEditStatus();
			this.finishOperationView.setVisibility(View.GONE);
		} else if(this.multiWindowScreen.getVisibility() != View.GONE) {
			this.multiWindowScreen.goback();
        } else if(addressBar.getAddressBarMode() == AddressBarView.EDIT_MODE || this.addressHintList.getVisibility() != View.GONE) {
			addressBar.changeAddressBarMode(AddressBarView.HINT_MODE);
			addressHintList.setVisibility(View.GONE);
			// The home view has its own search bar, so on the home page the address bar is hidden
			// again and that bar shown in its place.
			if (AppController.getInstance().isHomePage()) {
				addressBar.setVisibility(View.GONE);
				AppController.getInstance().getTabManager().getHomeView().setSearchBarVisibility(View.VISIBLE);
			}
		} else if (AppController.getInstance().canGoBackTab()) {
			AppController.getInstance().goBackTab();
		} else {
			if (AppPrefs.getInstance().isNoHistory()) {
				this.finish();
				super.onBackPressed();
			} else {
				if(this.quitDialog == null ) {
					quitDialog = new TwoButtonDialog(this);
					quitDialog.setDialogTitle(getString(R.string.quit_hint));
					quitDialog.setRightText(getString(R.string.menu_item_exit));
					quitDialog.setRightListener(new ExitConfirmListener(this));
				}
				quitDialog.show();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Every toolbar press is reported to StatsReporter under "home_press"; back and forward
		// act only when the tab can move that way, so a press with nothing to go to does nothing.
		switch (v.getId()) {
		case R.id.back_button:
			if (AppController.getInstance().canGoBackTab()) {
				StatsReporter.report(this, 1, "home_press", "back" );
				AppController.getInstance().goBackTab();
			}
			break;
		case R.id.forward_button:
			if (AppController.getInstance().canGoForwardTab()) {
				StatsReporter.report(this, 1, "home_press", "next" );
				AppController.getInstance().goForwardTab();
			}
			break;
		case R.id.home_button:
			StatsReporter.report(this, 1, "home_press", "home" );
			// On the home page the press goes to the home view's gotoHomePage instead of loading
			// home again.
			if (AppController.getInstance().isHomePage()) {
				LeoHomeView home = (LeoHomeView) AppController.getInstance().getTabManager().getCurrentWindow().getCurrentView();
				home.gotoHomePage();
			} else {
				AppController.getInstance().goHome();
			}
			break;
		case R.id.multi_window_button:
			StatsReporter.report(this, 1, "home_press", "multiwindow" );
			if(this.multiWindowScreen.getVisibility() == View.GONE) {
				this.multiWindowScreen.setTabWindowList(AppController.getInstance().getTabManager().getWindows());
			}
			break;
		case R.id.menu_button:
			if (menuPopup == null) {
				menuPopup = new MoreMenu();
			}
			// Opening the menu while downloads are active and the first-download flag is set puts
			// back the plain menu image, replacing the dotted one the download receiver sets.
			if (AppPrefs.getInstance().isFirstDownload()
					&& DownloadManager.getInstance(this).getActiveTaskCount() > 0) {
				AppPrefs.getInstance().disableFirstDownload(false);
				menuButton.setImageResource(R.drawable.mune_btn);
			}
			StatsReporter.report(this, 1, "home_press", "menu" );
			menuPopup.show(this, toolbar);
			break;
		case R.id.finish_operation:
			LeoHomeView homeView = AppController.getInstance().getTabManager().getHomeView();
			homeView.clearWebItemDataEditStatus();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: views are found before TabManager is built from frameWindowView and
	 * finishOperationView, and TabManager is given to AppController before the home view callback
	 * and DetectorResultListener, which reach it through AppController.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		// Adds this activity to the application's list so finishAllActivities can close it;
		// onDestroy removes it again.
		LeoApplication.getInstance().registerActivity(this);

        EventBus.getDefault().register(this);

		setContentView(R.layout.activity_leo_browser);

        finishOperationView = (TextView) findViewById( R.id.finish_operation);
        finishOperationView.setOnClickListener( this);

		addressBar = (AddressBarView) findViewById( R.id.addressbox);
		addressBar.setInputListener(this);
		frameWindowView = (FrameLayout) findViewById( R.id.frameWindow_mainview);
		toolbar = (ToolbarView) findViewById( R.id.toolbar);
		addressHintList = (ListView) findViewById( R.id.address_hint_list);
		multiWindowScreen = (MultiWindowScreenView) findViewById(R.id.multi_window_layer);
		multiWindowScreen.setToolbarView(toolbar);
        grayLayer = findViewById( R.id.gray_layer);
		hintAdapter = new HistoryListAdapter(this, this);
		// Inflated with the list as parent but not attached, then added as footer before
		// setAdapter, as older Android versions require; it becomes the last row, which
		// HintItemClickListener treats as the clear-history row.
		clearHistoryFooter = LayoutInflater.from(this).inflate(R.layout.clear_history_item, addressHintList, false);
		addressHintList.addFooterView(clearHistoryFooter);
		addressHintList.setAdapter(hintAdapter);
		addressHintList.setOnItemClickListener(new HintItemClickListener(this));
		addressBar.setAddressHintListView(addressHintList);
		tabManager = new TabManager(this, frameWindowView, finishOperationView);
		tabManager.setAddressBar(addressBar);
		AppController.getInstance().setTabManager(tabManager);
		ChromeClientDispatcher.getInstance().registerListener(addressBar);

		backButton = (MaterialButton) toolbar.findViewById(R.id.back_button);
		forwardButton = (MaterialButton) toolbar.findViewById(R.id.forward_button);
		homeButton = (MaterialButton) toolbar.findViewById(R.id.home_button);
		menuButton = (MaterialButton) toolbar.findViewById(R.id.menu_button);

		multiWindowButton = (MaterialButton) toolbar.findViewById(R.id.multi_window_button);
		tabManager.setWindowCountListener(toolbar);

		backButton.setOnClickListener(this);
		// Back and forward start disabled with their inactive images until
		// onNavigationStateChanged reports that the tab can move.
		backButton.setEnabled(false);
		backButton.setImageResource(R.drawable.backward_btn_untouch);

		forwardButton.setOnClickListener(this);
		forwardButton.setEnabled(false);
		forwardButton.setImageResource(R.drawable.forward_btn_untouch);

		homeButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		multiWindowButton.setOnClickListener(this);
		// Registers this activity as the current window's listener, the source of the TabListener
		// callbacks above.
		tabManager.getCurrentWindow().setListener(this);

		AppController.getInstance().getTabManager().getHomeView().setIsOnCreateAndBackCall(true, new LaunchIntentCallback(this));

		downloadReceiver = new DownloadTaskBroadcastReceiver(this);
		// The receiver registers itself on this activity as context; onDestroy unregisters it.
		downloadReceiver.registerAction("com.leobrowser.download.receiver.TASK_STATUS_CHANGE");
		
		Logger.info("LeoBrowserActivity", "LeoBrowserActivity onCreate");
		
		// Runs on its own thread, so the purge does not hold up startup
		long delDate = UrlUtils.getTodayStartMillis();
		new Thread(new ClearOldHistoryTask(this, delDate)).start();
		
		AppPrefs.getInstance().isRunParjeatSdk();
		// DetectorResultListener is called back when scripts are ready and reaches the home view
		// through AppController, so the TabManager has to be set beforehand.
		DetectorManager.getInstance().init(getApplicationContext(), new DetectorResultListener(this));
		HtmlVideoController.init( this);
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: video controller, download receiver, EventBus and the
		// application's activity list; download notifications are also cleared and the download
		// service stopped.
		HtmlVideoController.release();
		unregisterReceiver(downloadReceiver);
		NotificationHelper.getInstance(this).clearAll();
		DownloadManager.getInstance(this).stopService();
        EventBus.getDefault().unregister( this);
		LeoApplication.getInstance().unregisterActivity(this);
		created = false;
		super.onDestroy();
	}
	
	/**
	 * EventBus subscriber, found by its onEvent name once onCreate registers the activity; an
	 * ItemPair whose item is null is ignored, otherwise the item and its info become a home-view
	 * shortcut.
	 */
	public void onEvent(ItemPair itempair)
	{
		HomeItem item = itempair.getItem();
		if(item != null) {
			LeoHomeView homeView = AppController.getInstance().getTabManager().getHomeView();
			homeView.addShortcut(item, itempair.getInfo());
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current tab gets the key first; if it does not consume it, MENU opens the more menu
		// unless the hint list is showing, and the key still goes on to the superclass.
		boolean isHandle = AppController.getInstance().handleKeyEvent(keyCode, event);
		if(isHandle) {
			return true;
		}

		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if (addressHintList.getVisibility() == View.GONE)
			{
				if (menuPopup == null) {
					menuPopup = new MoreMenu();
				}
				menuPopup.show(this, toolbar);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// A URL from a new intent opens in a new window unless the home page is showing, in which
		// case openUrlFromIntent loads it in place.
		clearTransientState();
		final String url = intent.getDataString();
		if (!UrlUtils.isEmpty(url)) {
			if (!AppController.getInstance().isHomePage()) {
				int windowCount = AppController.getInstance().getTabManager().getWindowCount();
				int allowWindowCount = AppController.getInstance().getTabManager().addWindow(this, Tab.MOD_NOTHOME, true);

				// The URL is loaded only if the window count before addWindow is below the value
				// addWindow returns: 2 before and 3 returned schedules the load, while 3 and 3
				// does not.
				if(windowCount < allowWindowCount) {
					Runnable load = new NewWindowUrlLoadTask(this, url);

					new Handler().postDelayed(load, 200);
				}
			} else {
				openUrlFromIntent(url);
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		AppController.getInstance().onPauseTab();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Tidies leftover visibility: a hint list showing without the address bar is hidden, both
		// showing are left as they are, and otherwise on the home page an address bar showing
		// without hints is hidden.
		AppController.getInstance().onResumeTab();

        if( addressBar.getVisibility() != View.VISIBLE && addressHintList.getVisibility() == View.VISIBLE) {
            addressHintList.setVisibility( View.GONE );
        } else if (addressBar.getVisibility() == View.VISIBLE && addressHintList.getVisibility() == View.VISIBLE) {

        } else if (AppController.getInstance().isHomePage()) {
            if (addressBar.getVisibility() == View.VISIBLE && addressHintList.getVisibility() != View.VISIBLE)
            {
                addressBar.setVisibility(View.GONE);
            } else if (addressBar.getVisibility() != View.VISIBLE && addressHintList.getVisibility() == View.VISIBLE)
            {
                addressHintList.setVisibility(View.GONE);
            }
        }
		super.onResume();
	}

	/**
	 * Inner receiver for download status broadcasts, so it can show toasts and change menuButton
	 * on the enclosing activity.
	 */
	public class DownloadTaskBroadcastReceiver extends BroadcastReceiver
	{
		Context context = null;
		DownloadTaskBroadcastReceiver selfReference;

		public DownloadTaskBroadcastReceiver(Context context2) {
			super();
			this.context = context2;
			this.selfReference = this;
		}

		public void registerAction(String actionName) 
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(actionName);
			context.registerReceiver(selfReference, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// State 0 shows a finished toast with the file name and reports the referer's host as
			// a success; state 1 reports the host as a failure. Any other state, including the
			// default -1 when the extra is missing, only updates the menu image.
			if (intent.getAction().equals("com.leobrowser.download.receiver.TASK_STATUS_CHANGE")) 
			{
				int state = intent.getIntExtra("com.leobrowser.download.intent.BROADCAST_TASK_STATE", -1);

				String path = intent.getStringExtra("_path");

				switch (state) {
				case 0:
					// The file name is the part after the last slash, so "/x/y/file.zip" gives
					// "file.zip"; a path without a slash stays whole because lastIndexOf returns
					// -1.
					String msg = String.format(
							getString(R.string.download_hint_download_finish),
							path.substring(path.lastIndexOf("/") + 1));
                    Toast.makeText(LeoBrowserActivity.this, msg,
                            Toast.LENGTH_LONG).show();
					String domain = intent
							.getStringExtra("referer");
					if (!TextUtils.isEmpty(domain)) {
						try {
							// A referer that is not a valid URL throws MalformedURLException, and
							// nothing is reported.
							URL realUrl = new URL(domain);
							String host = realUrl.getHost();
							if (!TextUtils.isEmpty(host)){
								StatsReporter.report(LeoBrowserActivity.this, 1, "download_domain_suc",
										host);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					break;

				case 1:
					String errDomain = intent
							.getStringExtra("referer");
					if (!TextUtils.isEmpty(errDomain)) {
						try {
							URL realUrl = new URL(errDomain);
							String host = realUrl.getHost();
							if (!TextUtils.isEmpty(host)){
                                StatsReporter.report(LeoBrowserActivity.this, 1,	"download_domain_fail", host);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					break;
				}

				// While the first-download flag is set, the menu image gets a dot when the
				// broadcast counts any active download and loses it when the count is 0.
				if(intent.getIntExtra("downloading_task_count", 0) > 0 && AppPrefs.getInstance().isFirstDownload()) {

					menuButton.setImageResource(R.drawable.mune_btn_dot);
				} else if (intent.getIntExtra("downloading_task_count",0) == 0 && AppPrefs.getInstance().isFirstDownload()) {
					menuButton.setImageResource(R.drawable.mune_btn);
				}
			}
		}
	}
}
