/*
 * Implements the browser's address bar, which switches between a read-only title hint and an
 * editable URL box and turns typed text into either a page load or a search through the selected
 * engine. onFinishInflate must run first, because it inflates the layout, wires the listeners and
 * fills the shared engine list in ItemListHolder. gotoWeb, showLeftTopImg and the engine picker
 * all index that list with the position saved in AppPrefs. The mode fields record what each button
 * currently means, and onClick reads them to pick its action. Web-view callbacks update the title
 * and the load progress, and slide the bar in or out as the page scrolls.
 */
package com.leo.browser.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.app.ItemListHolder;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.bookmarkHistory.SearchHistoryDao;
import com.leo.browser.bookmarkHistory.SearchItemDao;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.detector.SearchEntry;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.framework.TabManager;
import com.leo.browser.home.AddressBoxListener;
import com.leo.browser.home.LeoHomeView;
import com.leo.browser.home.model.HomeShortcut;
import com.leo.browser.observer.ChromeClientListener;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AddressBarView extends RelativeLayout implements View.OnClickListener, ChromeClientListener, AddressBoxListener {

  /**
   * Button and bar mode values. The groups reuse the same numbers (0 is cancel, hint, web icon and
   * action cancel at once), so a value only means something when compared with its own field:
   * mGotoButtonMode, mAddressBarMode, mMarkButtonMode or mActionButtonMode.
   */
  public static final int GOTO_CANCEL_MODE = 0;
  public static final int GOTO_GOTO_MODE = 1;
  public static final int GOTO_SEARCH_MODE = 2;
  public static final int HINT_MODE = 0;
  public static final int EDIT_MODE = 1;
  public static final int WEB_ICON_MODE = 0;
  public static final int SEARCH_ICON_MODE = 1;
  public static final int MARK_ICON_MODE = 2;
  public static final int ACTION_CANCEL_MODE = 0;
  public static final int ACTION_REFRESH_MODE = 1;
  /**
   * Passed as the second HistoryEntry argument when gotoWeb saves a search.
   */
  public static final String SEARCH_TITLE = "search";
  private ImageView mNohistoryIcon;
  ImageView mMarkUrlBtn;
  ImageView mMenuArrow;
  TextView mEdithint;
  ListView mAddressHintList;
  ImageView mClearTextBtn;
  TextView mGotoBtn;
  private LinearLayout mInputLayout;
  ImageView mActionBtn;
  ListPopupMenu mLeoPullDownMenu;
  /**
   * Fixed bar height, 50dp converted to pixels once when the class loads; onMeasure forces it
   * whatever the parent's height spec is.
   */
  private static final int UI_HEIGHT = UrlUtils.dpToPx(50.0F);
  InputEditObserver mInputEditObserver;
  /**
   * Starts in HINT_MODE, so a first changeAddressBarMode(HINT_MODE) does nothing until the bar has
   * entered EDIT_MODE.
   */
  int mAddressBarMode = HINT_MODE;
  int mGotoButtonMode = GOTO_CANCEL_MODE;
  private int mActionButtonMode = ACTION_CANCEL_MODE;
  /**
   * Starts as the engine picker; onReceivedTitle, and hint mode on a real page, switch it to the
   * bookmark action.
   */
  int mMarkButtonMode = SEARCH_ICON_MODE;
  private EditText mUrlEditView;
  private LeoProgressBar mWebProgress;
  private String mUrlString = null;
  private int executeType = -1;
  private Context mContext;
  private String searchValue = "";
  private int[] mSearchIcons = new int[] { R.drawable.google_icon, R.drawable.yahoo_icon, R.drawable.ask_icon, R.drawable.bing_icon };

  public AddressBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  public AddressBarView(Context context) {
    super(context);
    mContext = context;
  }

  /**
   * Runs gotoWeb when the keyboard's Go action fires. Returning true consumes every editor action,
   * including those with other action IDs.
   */
  class EditorActionListener implements OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
      if (mUrlEditView == null) {
        return true;
      }
      if (actionId == EditorInfo.IME_ACTION_GO) {
        gotoWeb();
      }
      return true;
    }
  }

  /**
   * Submits the box text. Normalized input that UrlUtils.isUrl accepts is loaded as is, and
   * anything else becomes a search. Whatever the input, including empty text, it then hides the
   * suggestion list, drops focus, returns to hint mode and hides the keyboard.
   */
  final void gotoWeb() {
    if (mUrlEditView == null) {
      return;
    }
    String text = mUrlEditView.getText().toString();
    // Empty text loads nothing but still falls through to the reset steps below.
    if (!TextUtils.isEmpty(text)) {
      String urlString = UrlUtils.normalize(text);
      if (!UrlUtils.isUrl(urlString)) {
        executeType = GOTO_SEARCH_MODE;
        searchValue = UrlUtils.extractKeyword(urlString);
        StatsReporter.report(getContext(), 1, "inputbox", "search");
        StatsReporter.report(getContext(), 1, "search", urlString);
        try {
          // URL-encodes the query so it can be placed in the engine template; for example "cats &
          // dogs" becomes "cats+%26+dogs". If encoding throws, the unencoded text is used.
          urlString = URLEncoder.encode(urlString, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        // build the query URL from the selected search engine
        urlString = String.format(((HomeShortcut) ItemListHolder.items.get(AppPrefs.getInstance().getSearchUrlIndex())).url, urlString);
        // The history entry records the keyword extracted from the normalized text, not the
        // encoded query, and it is not saved while the no-history preference is on.
        HistoryEntry entry = new HistoryEntry(searchValue, SEARCH_TITLE);
        if (!AppPrefs.getInstance().isNoHistory()) {
          SearchHistoryDao.getInstance().save(entry);
        }
      } else {
        StatsReporter.report(getContext(), 1, "inputbox", "URL");
      }
      // The search branch passes the formatted engine URL here, and the URL branch passes the
      // normalized text.
      AppController.getInstance().loadUrl(urlString);
    }
    if (mAddressHintList != null) {
      mAddressHintList.setVisibility(View.GONE);
    }
    mUrlEditView.clearFocus();
    // Leaving edit mode through changeAddressBarMode restores the title hint and, on a real page,
    // the bookmark and refresh buttons.
    changeAddressBarMode(HINT_MODE);
    setSoftKeyboardState(false);
  }

  /**
   * Keeps the goto button, clear button and engine icon in step with whether the box is empty, and
   * forwards each edit to the input observer.
   */
  class AddressTextWatcher implements TextWatcher {

    @Override
    public void afterTextChanged(Editable arg0) {
      if (mUrlEditView == null) {
        return;
      }
      // Empty box: goto acts as Cancel, the mark button is disabled and the selected engine's icon
      // is shown again. The arrow is only touched when there is more than one engine to pick.
      if (mUrlEditView.getText().toString().equals("")) {
        mClearTextBtn.setVisibility(View.GONE);
        mGotoBtn.setText(android.R.string.cancel);
        mGotoButtonMode = GOTO_CANCEL_MODE;
        mMarkUrlBtn.setEnabled(false);
        if (ItemListHolder.items.size() > 1) {
          mMenuArrow.setVisibility(View.GONE);
        }
        showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), mMarkUrlBtn);
      } else {
        mClearTextBtn.setVisibility(View.VISIBLE);
        mGotoBtn.setText(R.string.go_to);
        mGotoButtonMode = GOTO_GOTO_MODE;
        mMarkUrlBtn.setEnabled(true);
        if (ItemListHolder.items.size() > 1) {
          mMenuArrow.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      if (mUrlEditView == null) {
        return;
      }
      // The observer is optional; it receives the full current text, not the changed range.
      if (mInputEditObserver != null) {
        mInputEditObserver.onInputChanged(mUrlEditView.getText().toString());
      }
    }
  }

  /**
   * Gaining focus shows the keyboard and swaps the stop/refresh button for the goto button; losing
   * focus only hides the keyboard.
   */
  class AddressBarFocusListener implements OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        setSoftKeyboardState(true);
        mGotoBtn.setVisibility(View.VISIBLE);
        mActionBtn.setVisibility(View.GONE);
      } else {
        setSoftKeyboardState(false);
      }
    }
  };

  /**
   * Stores the tapped popup row as the engine index. This relies on the popup rows following
   * ItemListHolder.items, the list that onClick passes to setItems. It then closes the popup and
   * redraws the engine icon.
   */
  class SuggestionClickListener implements OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (ItemListHolder.items.size() > 0) {
        AppPrefs.getInstance().setSearchUrlIndex(position);
        mLeoPullDownMenu.dismiss();
        showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), mMarkUrlBtn);
      }
    }
  }

  /**
   * Refills the shared engine list in place from SearchItemDao, falling back to four built-in
   * engines when the table is empty. The default order decides which engine index 0, the reset
   * value in changeSearchResource, selects.
   */
  private void initSearchData() {
    // The list is created on first use and cleared afterwards, so repeated calls never duplicate
    // entries.
    if (ItemListHolder.items == null) {
      ItemListHolder.items = new ArrayList<HomeShortcut>();
    } else {
      ItemListHolder.items.clear();
    }
    List<HomeShortcut> searchList = SearchItemDao.getInstance().loadAll();
    if (searchList.size() == 0) {
      ItemListHolder.items.add(new HomeShortcut("http://www.google.com/search?ie=UTF-8&sourceid=navclient&gfns=1&q=%s",
          R.drawable.google_icon, "Google"));
      ItemListHolder.items.add(new HomeShortcut("http://www.bing.com/search?q=%s&qs=n&form=QBRE&sc=8-5&sp=-1&sk=&cvid=911556240ca744378983b1fe2ed63036",
          R.drawable.bing_icon, "Bing"));
      ItemListHolder.items.add(new HomeShortcut("https://search.yahoo.com/search;_ylt=AlrZ_ll5KH.ZcdOxIGl77PWbvZx4?p=%s&toggle=1&cop=mss&ei=UTF-8&fr=yfp-t-901&fp=1",
          R.drawable.yahoo_icon, "Yahoo"));
      ItemListHolder.items.add(new HomeShortcut("http://www.ask.com/web?q=%s&qsrc=0&o=0&l=dir&qo=homepageSearchBox",
          R.drawable.ask_icon, "Ask"));
    } else {
      ItemListHolder.items.addAll(searchList);
    }
  }

  /**
   * Shows the engine at searchIndex: a bundled drawable when iconResId is positive, otherwise the
   * image file at iconPath, which is the field changeSearchResource fills. searchIndex must be
   * within ItemListHolder.items.
   */
  final void showLeftTopImg(int searchIndex, ImageView image) {
    String picture = "file://";
    HomeShortcut shortcut = (HomeShortcut) ItemListHolder.items.get(searchIndex);
    if (shortcut.iconResId > 0) {
      image.setImageResource(shortcut.iconResId);
    } else {
      picture += shortcut.iconPath;
      UrlUtils.loadImage(picture, image);
    }
  }

  /**
   * Switches the bar between the title hint and the editable box and rebuilds the button states
   * for the new mode. A call with the current mode returns early. setAddressBarMode writes the
   * field without touching any views, so it can make a later call skip all of its UI work.
   */
  public void changeAddressBarMode(int mode) {
    if (mAddressBarMode == mode) {
      return;
    } else {
      mAddressBarMode = mode;
    }

    if (mAddressBarMode == HINT_MODE) {
      mEdithint.setVisibility(View.VISIBLE);
      mInputLayout.setVisibility(View.GONE);
      TabManager manager = AppController.getInstance().getTabManager();
      HistoryEntry entry = new HistoryEntry(manager.getAddressText(), manager.getCurrentUrl());
      // Only a non-empty URL other than the bundled home asset gets the bookmark and refresh
      // buttons; otherwise the buttons keep whatever state they had.
      if (!TextUtils.isEmpty(entry.getUrl()) && !entry.getUrl().equals("file:///android_asset/html/sailor_home.html")) {
        mMarkButtonMode = MARK_ICON_MODE;
        mMenuArrow.setVisibility(View.GONE);
        mMarkUrlBtn.setImageResource(R.drawable.add_mark_button_selector);
        mMarkUrlBtn.setEnabled(true);
        mGotoBtn.setVisibility(View.GONE);
        mActionBtn.setVisibility(View.VISIBLE);
        mActionBtn.setImageResource(R.drawable.refresh_icon);
        mActionButtonMode = ACTION_REFRESH_MODE;
      }
    } else if (mAddressBarMode == EDIT_MODE) {
      mEdithint.setVisibility(View.GONE);
      mInputLayout.setVisibility(View.VISIBLE);
      // Focus is requested before the keyboard is shown, because showSoftInput targets the focused
      // edit box.
      mUrlEditView.requestFocus();
      setSoftKeyboardState(true);
      mMarkButtonMode = SEARCH_ICON_MODE;
      if (ItemListHolder.items.size() > 1) {
        mMenuArrow.setVisibility(View.VISIBLE);
      }
      showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), mMarkUrlBtn);
      mMarkUrlBtn.setEnabled(true);
      mGotoBtn.setVisibility(View.VISIBLE);
      mActionBtn.setVisibility(View.GONE);
      // The goto label follows the current text by the same rule the text watcher applies on each
      // edit: empty means Cancel, otherwise Go.
      if (mUrlEditView.getText().length() <= 0) {
        mGotoBtn.setText(android.R.string.cancel);
        mGotoButtonMode = GOTO_CANCEL_MODE;
      } else {
        mGotoBtn.setText(R.string.go_to);
        mGotoButtonMode = GOTO_GOTO_MODE;
      }
    }
  }

  /**
   * Ignored unless the mark button is in bookmark mode, so it cannot overwrite the engine icon
   * while the user is editing.
   */
  public void changeBookmarkIcon(int resid) {
    if (mMarkButtonMode == MARK_ICON_MODE)
      mMarkUrlBtn.setImageResource(resid);
  }

  /**
   * Replaces all stored search engines with list and resets the selection to index 0, since older
   * indices referred to rows that were just deleted. Each entry is saved through the DAO and the
   * list is then reloaded from it, so ItemListHolder.items mirrors the stored rows. A null or
   * empty list restores the built-in defaults. Finally the popup, if it exists, is told its items
   * changed and the icon is redrawn for index 0.
   */
  public void changeSearchResource(List<SearchEntry> list) {
    SearchItemDao.getInstance();
    BrowserDatabase database = BrowserDatabase.getInstance();
    database.delete("search_item", null, null);
    AppPrefs.getInstance().setSearchUrlIndex(0);
    ItemListHolder.items.clear();
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        SearchEntry entry = list.get(i);
        HomeShortcut shortcut = new HomeShortcut();
        shortcut.iconPath = entry.picture;
        shortcut.url = entry.url;
        shortcut.title = entry.title;
        SearchItemDao.getInstance().save(shortcut);
      }
      ItemListHolder.items.addAll(SearchItemDao.getInstance().loadAll());
    } else {
      initSearchData();
    }
    if (mLeoPullDownMenu != null) {
      mLeoPullDownMenu.notifyItemsChanged();
    }
    showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), mMarkUrlBtn);
  }

  /**
   * Opens the bar for typing from the home page. The tab container loses its parent-top rule and
   * is placed below this bar, then the bar becomes visible in edit mode with an empty box.
   */
  @Override
  public void enterAddressBox() {
    StatsReporter.report(getContext(), 1, "home_press", "inputbox");
    ViewGroup container = AppController.getInstance().getTabManager().getContainer();
    if (container != null) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
      // Writing 0 into the rules array clears ALIGN_PARENT_TOP, so the BELOW rule decides the
      // container's top edge.
      params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
      params.addRule(RelativeLayout.BELOW, getId());
      container.setLayoutParams(params);
    }
    setVisibility(View.VISIBLE);
    changeAddressBarMode(EDIT_MODE);
    mUrlEditView.setText("");
  }

  public int getAddressBarMode() {
    return mAddressBarMode;
  }

  /**
   * Template of the selected engine, with the %s placeholder where gotoWeb inserts the encoded
   * query.
   */
  public String getSearchSettingUrl() {
    return ((HomeShortcut) ItemListHolder.items.get(AppPrefs.getInstance().getSearchUrlIndex())).url;
  }

  /**
   * Dispatches taps by view id; for the goto, mark and action buttons the matching mode field
   * picks the behaviour.
   */
  @Override
  public void onClick(final View v) {
    String value;
    switch (v.getId()) {
    case R.id.clear_text:
      mUrlEditView.setText("");
      break;
    case R.id.goto_btn:
      // Cancel on the home page hides the whole bar and hands back to the home view's own search
      // bar. The cast assumes the current window shows a LeoHomeView whenever isHomePage is true.
      if (mGotoButtonMode == GOTO_CANCEL_MODE) {
        boolean searchWebview = AppController.getInstance().isHomePage();
        if (searchWebview) {
          this.setVisibility(View.GONE);
          LeoHomeView home = (LeoHomeView) AppController.getInstance().getTabManager().getCurrentWindow().getCurrentView();
          home.setSearchBarVisibility(View.VISIBLE);
          mUrlEditView.setText("");
        }
        if (mAddressHintList != null) {
          mAddressHintList.setVisibility(View.GONE);
        }
        mUrlEditView.clearFocus();
        changeAddressBarMode(HINT_MODE);
        setSoftKeyboardState(false);
      } else {
        gotoWeb();
        if (mAddressHintList != null) {
          mAddressHintList.setVisibility(View.GONE);
        }
      }
      break;
    // Tapping the title prefills the box with the current URL, or with the previous page's URL
    // when the current one is the home asset. If both are the asset, the box keeps its old text.
    case R.id.address_bar_hint:
      value = AppController.getInstance().getTabManager().getCurrentUrl();
      if (!value.equals("file:///android_asset/html/sailor_home.html")) {
        mUrlEditView.setText(AppController.getInstance().getTabManager().getCurrentUrl());
      } else {
        value = AppController.getInstance().getTabManager().getLastPageUrl();
        if (!value.equals("file:///android_asset/html/sailor_home.html")) {
          mUrlEditView.setText(AppController.getInstance().getTabManager().getLastPageUrl());
        }
      }
      changeAddressBarMode(EDIT_MODE);
      // Selecting all lets the first keystroke replace the prefilled URL.
      if (!TextUtils.isEmpty(mUrlEditView.getText())) {
        mUrlEditView.selectAll();
        mClearTextBtn.setVisibility(View.VISIBLE);
      }
      break;
    case R.id.mark_url_icon:
      // In WEB_ICON_MODE the button does nothing.
      if (mMarkButtonMode == WEB_ICON_MODE) {
        break;
      }
      if (mMarkButtonMode == SEARCH_ICON_MODE) {
        // The engine picker opens only when there is more than one engine. The popup is built once
        // and refilled on each open, so it shows the current list.
        if (ItemListHolder.items.size() > 1) {
          StatsReporter.report(getContext(), 1, "search", "enginechange");
          if (mLeoPullDownMenu == null) {
            mLeoPullDownMenu = new ListPopupMenu();
            mLeoPullDownMenu.setOnItemClickListener(new com.leo.browser.framework.ui.SuggestionClickListener(this));
          }
          mLeoPullDownMenu.setItems(ItemListHolder.items);
          mLeoPullDownMenu.show((Activity) mContext, v, null, null);
        }
      } else if (mMarkButtonMode == MARK_ICON_MODE) {
        StatsReporter.report(getContext(), 1, "home_press", "bookmark");

        TabManager manager = AppController.getInstance().getTabManager();
        HistoryEntry entry = new HistoryEntry(manager.getAddressText(), manager.getCurrentUrl());
        if (!TextUtils.isEmpty(entry.getUrl()) && !entry.getUrl().equals("file:///android_asset/html/sailor_home.html")) {
          // Duplicate check by exact URL: an existing bookmark only shows a notice, otherwise the
          // entry is inserted. Both paths end with the done icon, except a failed insert, which
          // changes nothing.
          Cursor cursor = BookmarkDao.getInstance().query("url= ?", new String[] { entry.getUrl() });
          if ((cursor != null) && (cursor.getCount() > 0)) {
            Toast.makeText(mContext, R.string.book_mark_exit, Toast.LENGTH_SHORT).show();
            mMarkUrlBtn.setImageResource(R.drawable.add_bookmarks_bar_btn_done);
          } else if (BookmarkDao.getInstance().insert(entry)) {
            Toast.makeText(mContext, R.string.add_bookmark_success, Toast.LENGTH_SHORT).show();
            mMarkUrlBtn.setImageResource(R.drawable.add_bookmarks_bar_btn_done);
          }
          // Closes the cursor on every path where the query ran.
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      break;
    case R.id.web_action:
      // Stops the page while it is loading and reloads it otherwise; onProgressChanged switches
      // this mode.
      if (mActionButtonMode == ACTION_CANCEL_MODE) {
        AppController.getInstance().getTabManager().stopCurrent();
      } else {
        AppController.getInstance().getTabManager().reloadCurrent();
      }
      break;
    }
  }

  /**
   * Inflates the bar's layout into this view and wires the child views; every other method that
   * touches a child view depends on this having run. The engine list is loaded before
   * showLeftTopImg reads it, and the arrow is hidden when there is at most one engine to choose
   * from.
   */
  @Override
  protected void onFinishInflate() {
    LayoutInflater.from(getContext()).inflate(R.layout.addressbar_layout, this, true);
    mMarkUrlBtn = (ImageView) findViewById(R.id.mark_url_icon);
    mMarkUrlBtn.setOnClickListener(this);

    mNohistoryIcon = (ImageView) findViewById(R.id.no_history_icon);
    // The icon reflects the no-history preference only at inflate time; setNohistoryVisible
    // changes it later.
    if (AppPrefs.getInstance().isNoHistory()) {
      mNohistoryIcon.setVisibility(View.VISIBLE);
    } else {
      mNohistoryIcon.setVisibility(View.GONE);
    }

    mEdithint = (TextView) findViewById(R.id.address_bar_hint);
    mEdithint.setOnClickListener(this);
    mMenuArrow = (ImageView) findViewById(R.id.mune_arrow);
    mUrlEditView = (EditText) findViewById(R.id.edit_box);
    // A single line, so the keyboard's action key raises an editor action instead of inserting a
    // newline.
    mUrlEditView.setSingleLine();
    mUrlEditView.setInputType(InputType.TYPE_CLASS_TEXT);
    mUrlEditView.setFocusable(true);
    mUrlEditView.setFocusableInTouchMode(true);
    mUrlEditView.setOnEditorActionListener(new EditorActionListener());
    mUrlEditView.setOnFocusChangeListener(new com.leo.browser.framework.ui.AddressBarFocusListener(this));
    com.leo.browser.framework.ui.AddressTextWatcher textWatcher = new com.leo.browser.framework.ui.AddressTextWatcher(this);
    mUrlEditView.addTextChangedListener(textWatcher);
    mClearTextBtn = (ImageView) findViewById(R.id.clear_text);
    mClearTextBtn.setOnClickListener(this);
    mGotoBtn = (TextView) findViewById(R.id.goto_btn);
    mGotoBtn.setOnClickListener(this);
    mInputLayout = (LinearLayout) findViewById(R.id.address_input_bar);
    mActionBtn = (ImageView) findViewById(R.id.web_action);
    mActionBtn.setOnClickListener(this);

    initSearchData();
    if (ItemListHolder.items.size() <= 1) {
      mMenuArrow.setVisibility(View.GONE);
    }
    showLeftTopImg(AppPrefs.getInstance().getSearchUrlIndex(), mMarkUrlBtn);
    mMarkUrlBtn.setEnabled(true);
    mWebProgress = (LeoProgressBar) findViewById(R.id.webview_progress);
    super.onFinishInflate();
  }

  /**
   * Lets the children measure against the parent's spec, then fixes this view to the full offered
   * width and UI_HEIGHT; for example an offered width of 1080px yields 1080 by UI_HEIGHT.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = UI_HEIGHT;
    setMeasuredDimension(width, height);
  }

  /**
   * Updates the action button and the progress bar from page-load progress. Below 100 the button
   * means stop and at 100 it means refresh. In hint mode the action button replaces the goto
   * button.
   */
  @Override
  public void onProgressChanged(LeoWebview view, int progress) {
    if (progress < 100) {
      if (mAddressBarMode == HINT_MODE) {
        mGotoBtn.setVisibility(View.GONE);
        mActionBtn.setVisibility(View.VISIBLE);
      }
      mActionBtn.setImageResource(R.drawable.cancel_web);
      mActionButtonMode = ACTION_CANCEL_MODE;
    } else {
      if (mAddressBarMode == HINT_MODE) {
        mGotoBtn.setVisibility(View.GONE);
        mActionBtn.setVisibility(View.VISIBLE);
      }
      mActionBtn.setImageResource(R.drawable.refresh_icon);
      mActionButtonMode = ACTION_REFRESH_MODE;
    }
    // Negative progress leaves the bar untouched, though the button update above still runs.
    if (progress >= 0) {
      if (mWebProgress.getVisibility() != View.VISIBLE) {
        mWebProgress.setVisibility(View.VISIBLE);
      }
      // Scales progress into 15..100 so the bar is partly filled as soon as loading starts: 0
      // shows 15, 40 shows 49 and 100 shows 100, after which the bar is hidden.
      mWebProgress.setProgress((int) (progress * 0.85f) + 15);
      if (progress >= 100) {
        mWebProgress.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A title equal to the home asset URL is not displayed. Any title switches the mark button to
   * bookmarking and hides the engine arrow.
   */
  @Override
  public void onReceivedTitle(LeoWebview view, String title) {
    if (!title.equals("file:///android_asset/html/sailor_home.html")) {
      mEdithint.setText(title);
    }
    mMarkButtonMode = MARK_ICON_MODE;
    mMenuArrow.setVisibility(View.GONE);
    mMarkUrlBtn.setEnabled(true);
  }

  /**
   * Slides the address bar in when the page is at the top and out otherwise.
   */
  @Override
  public void onWebviewTop(final LeoWebview view, boolean isTop) {
    // The show path runs only while the bar is hidden and the current tab is not the home page.
    if (isTop) {
      if (getVisibility() != View.VISIBLE && !AppController.getInstance().isHomePage()) {
        // Slides from one bar height above its final position down to it over 300ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
            Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationListener() {

          @Override
          public void onAnimationEnd(Animation animation) {
            if (view != null) {
              clearAnimation();
              animation.cancel();
            }
            // After the slide, the container is placed below the bar again, undoing the parent-top
            // rule set when the bar was hidden.
            ViewGroup container = AppController.getInstance().getTabManager().getContainer();
            if (container != null) {
              RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
              params2.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
              params2.addRule(RelativeLayout.BELOW, getId());
              container.setLayoutParams(params2);
            }
          }

          @Override
          public void onAnimationRepeat(Animation arg0) {
          }

          @Override
          public void onAnimationStart(Animation arg0) {
          }
        });
        // Without a web view there is no animation, and the container is moved below the bar at
        // once.
        if (view != null) {
          clearAnimation();
          startAnimation(animation);
        } else {
          ViewGroup container = AppController.getInstance().getTabManager().getContainer();
          if (container != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params2.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
            params2.addRule(RelativeLayout.BELOW, getId());
            container.setLayoutParams(params2);
          }
        }
        // Made visible immediately so the slide-in is drawn; the layout change waits for the
        // animation to end.
        setVisibility(View.VISIBLE);
      }
    } else {
      // The hide path slides the bar up by its own height, then marks it gone and returns it to
      // hint mode.
      if (getVisibility() != View.GONE) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationListener() {

          @Override
          public void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
            changeAddressBarMode(HINT_MODE);
          }

          @Override
          public void onAnimationRepeat(Animation arg0) {
          }

          @Override
          public void onAnimationStart(Animation arg0) {
          }
        });
        clearAnimation();
        startAnimation(animation);
        // The same hide steps are also posted to run after 300ms. A second run changes nothing,
        // because changeAddressBarMode skips an unchanged mode and the bar is already GONE.
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            setVisibility(View.GONE);
            changeAddressBarMode(HINT_MODE);
          }
        }, 300);
        // Aligning the container to the parent top moves it up by the bar height, so the page is
        // scrolled back by that height to keep the visible content in place; for example scrollY
        // 500 with a 150px bar becomes 350.
        if (view != null) {
          view.setScrollY(view.getScrollY() - getHeight());
        }
        ViewGroup container = AppController.getInstance().getTabManager().getContainer();
        if (container != null) {
          RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
          // From here the container fills from the parent top while the bar slides away.
          params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          container.setLayoutParams(params2);
        }
      }
    }
  }

  /**
   * Sets the mode without updating any view; see changeAddressBarMode for how this affects its
   * next call.
   */
  public void setAddressBarMode(int mode) {
    mAddressBarMode = mode;
  }

  public void setAddressHintListView(ListView view) {
    mAddressHintList = view;
  }

  public void setBookmarkSearchMode() {
  }

  public void setInputListener(InputEditObserver listener) {
    mInputEditObserver = listener;
  }

  /**
   * Replaces the click handler set in onFinishInflate, so the mode-based mark behaviour in onClick
   * no longer runs for this button.
   */
  public void setMarkListener(OnClickListener listener) {
    mMarkUrlBtn.setOnClickListener(listener);
  }

  public void setNohistoryVisible(int visible) {
    mNohistoryIcon.setVisibility(visible);
  }

  /**
   * Uses the application's input method service. SHOW_FORCED opens the keyboard even without a
   * user request. Hiding uses the box's window token, so it only has an effect while the box is
   * attached to a window.
   */
  public void setSoftKeyboardState(boolean show) {
    InputMethodManager imm = (InputMethodManager) LeoApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (show) {
      imm.showSoftInput(mUrlEditView, InputMethodManager.SHOW_FORCED);
    } else {
      imm.hideSoftInputFromWindow(mUrlEditView.getWindowToken(), 0);
    }
  }

  /**
   * Escapes a keyword for SQLite LIKE patterns using '/' as the escape
   * character and doubles single quotes.
   */
  public String sqliteEscape(String keyWord) {
    // '/' is doubled first so that the escape characters added by the later replacements are not
    // doubled themselves; for example "50%_a/b" becomes "50/%/_a//b".
    keyWord = keyWord.replace("/", "//");
    keyWord = keyWord.replace("'", "''");
    keyWord = keyWord.replace("[", "/[");
    keyWord = keyWord.replace("]", "/]");
    keyWord = keyWord.replace("%", "/%");
    keyWord = keyWord.replace("&", "/&");
    keyWord = keyWord.replace("_", "/_");
    keyWord = keyWord.replace("(", "/(");
    keyWord = keyWord.replace(")", "/)");
    return keyWord;
  }
}
