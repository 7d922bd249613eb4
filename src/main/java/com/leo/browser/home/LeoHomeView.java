/*
 * Home screen layout: a search bar on top, below it a two-page horizontal gallery holding the
 * shortcut grid and a home web page, and a page indicator along the bottom. It keeps the shortcut
 * list mWebItemList, mirrors it in home_drag_table rows through HomeItemDao, and hands the same
 * list object to the grid's adapter and DragGridView, so edits show after a notifyDataSetChanged.
 * The list is seeded from bundled XML on first start or read from the database later, and ends
 * with an add-shortcut tile that is appended after loading and never inserted here. Gallery and
 * grid callbacks keep the indicator and the stored order in step with the screen.
 */
package com.leo.browser.home;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.database.BrowserDatabase;
import com.leo.browser.detector.MainEntry;
import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.setting.AppPrefs;
import com.leo.browser.util.SelectionManager;
import com.leo.browser.util.UrlUtils;
import com.leo.common.callback.GridItemCallback;
import com.leo.common.callback.ItemInfo;
import com.leo.common.callback.LoadingListener;
import com.leo.common.callback.LongClickListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LeoHomeView extends RelativeLayout implements HomeGalleryListener {
    
    /**
     * Orders rows read from the database; the add tile is appended after every sort so it stays
     * last.
     */
    public static final Comparator WEB_ITEM_SORT = new WebItemComparator();
    Context mContext;
    LeoHomeGallery mHomeGallery;
    TextView mSearchBar;
    TextView delFinishButton;
    IndicatorView mIndicator;
    private RelativeLayout mGridViewPage;
    private RelativeLayout mSearchBarLayout;
    private DragGridView mIconGridView;
    /**
     * The adapter and DragGridView hold this same object, so after initWebItemList it is changed
     * in place rather than reassigned.
     */
    ArrayList mWebItemList;
    AddressBoxListener mEnterAddressCallback;
    HomeGridAdapter mDragAdapter;

    private GridItemCallback webItemDataCallback;

    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private LeoWebview coo123Web;
    /**
     * Set through setIsOnCreateAndBackCall and cleared once loadTbleShortcutURL fires its
     * listener.
     */
    private boolean isOnCreate = false;
    private LoadingListener loadingSuccessListener;
    /**
     * Read by GridItemClickListener to ignore icon taps while the grid is in long-press edit mode;
     * cleared by clearWebItemDataEditStatus.
     */
    public boolean isLongClick = false;
    private LayoutInflater mInflater;

    public LeoHomeView(Context mContext, TextView delFinishButton) {
        super(mContext);
        this.mContext = mContext;
        this.delFinishButton = delFinishButton;
        mInflater = LayoutInflater.from(mContext);
        // Must run before the indicator LayoutParams below, which use the two dimensions it reads.
        initResource();
        
        mHomeGallery = new LeoHomeGallery(mContext,0);

        mGridViewPage = (RelativeLayout)mInflater.inflate(R.layout.home_grid_page, null);
        mSearchBarLayout = (RelativeLayout)mInflater.inflate(R.layout.home_search_bar, null);
        mSearchBar = (TextView)mSearchBarLayout.findViewById(R.id.search_bar);
        mSearchBar.setOnClickListener(new SearchBarClickListener(this));

        LayoutParams SearchBarParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int)mContext.getResources().getDimension(R.dimen.home_search_bg_height));
        SearchBarParams.addRule(ALIGN_PARENT_TOP);
        // Id 1 is the anchor that the gallery's BELOW rule refers to.
        mSearchBarLayout.setId(1);
        addView(mSearchBarLayout,SearchBarParams);
        
        mIconGridView = (DragGridView)mGridViewPage.findViewById(R.id.web_grid);
        // With removal off, LongClickRunnable skips the floating drag image and the start-drag
        // callback.
        mIconGridView.setIsCanRemove(false);
        mIconGridView.setCallbackForLongclickListener(createGridLongClickListener());
        
        // Needs mHomeGallery and mIconGridView already set, since it wires each to the other as
        // listener.
        initWebItemList();
        
        coo123Web = new LeoWebview(mContext);
        coo123Web.setOnHome(true);
        
        
        // Page 0 is the grid and page 1 the web view; gotoHomePage snaps to index 0.
        mHomeGallery.addView(mGridViewPage);
        mHomeGallery.addView(coo123Web);
        mHomeGallery.setDefaultScreen(0);
        LayoutParams galleryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        galleryParams.addRule(BELOW,1);
        addView(mHomeGallery, galleryParams);
        coo123Web.loadUrl("http://www.nav-home.example");
        mHomeGallery.setHomeGalleryListener(this);
        // Created after both pages are added, so it counts two pages.
        mIndicator = new IndicatorView(mContext, mHomeGallery.getChildCount(), mHomeGallery.getCurScreen());
        LayoutParams indicatorParams = new LayoutParams(mIndicatorWidth, mIndicatorHeight);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        // Bottom margin is half the indicator height: a 20-pixel indicator sits 10 pixels above
        // the bottom.
        indicatorParams.setMargins(0, 0, 0, mIndicatorHeight >> 1);
        mIndicator.setId(3);
        addView(mIndicator, indicatorParams);
        
        
    }

    private void initResource() {
        Resources res = mContext.getResources();
        mIndicatorWidth = (int)res.getDimension(R.dimen.home_indicator_width);
        mIndicatorHeight = (int)res.getDimension(R.dimen.home_indicator_height);
    }

    private void initWebItemList() {
        boolean isFirstStart = AppPrefs.getInstance().isFirstStart();

        // First start seeds the database from the bundled XML with sortOrder 0..n-1; later starts
        // read the stored rows and sort them.
        if (isFirstStart) {
            AppPrefs.getInstance().disableFirstStart(false);
            mWebItemList = parserWebItemData(R.raw.homegridpage_data);
            initItemDatabase(mWebItemList);
        } else {
            mWebItemList = getWebItemDataFromDb();
            Collections.sort(mWebItemList, WEB_ITEM_SORT);
        }
        // 添加最后webitem的添加子项
        addWebItemDataForAddItemButton(mWebItemList.isEmpty() ? -1 : ((HomeItem) mWebItemList.get(mWebItemList.size() - 1)).sortOrder);
        webItemDataCallback = initCallback();
        mDragAdapter = new HomeGridAdapter(getContext(), mWebItemList, webItemDataCallback,mIconGridView);
        mIconGridView.setAdapter(mDragAdapter);
        mIconGridView.setDragListener(mHomeGallery);
        mHomeGallery.setMoveListener(mIconGridView);
        mIconGridView.setArray(mWebItemList);
        mIconGridView.setVerticalFadingEdgeEnabled(true);
        mIconGridView.setVerticalScrollBarEnabled(true);
    }

    /**
     * Reads each item start tag of the raw XML into a HomeItem of type -1, copying title, url and
     * icon_name and ignoring other attributes. Any exception is printed and the items parsed so
     * far are returned, so a bad file yields a short or empty list instead of a failure.
     */
    private ArrayList parserWebItemData(int id) {
        ArrayList list = new ArrayList();
        InputStreamReader stream = null;
        try {
            stream = new InputStreamReader(LeoApplication.getInstance()
                    .getResources().openRawResource(id));
            XmlPullParserFactory xmlPull = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xmlPull.newPullParser();
            parser.setInput(stream);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("item")) {
                        HomeItem data = new HomeItem();
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String attrName = parser.getAttributeName(i);
                            String attrValue = parser.getAttributeValue(i);
                            if (attrName.equals("title")) {
                                data.title = attrValue;
                            } else if (attrName.equals("url")) {
                                data.url = attrValue;
                            } else if (attrName.equals("icon_name")) {
                                data.icon = attrValue;
                            }
                        }
                        data.type = -1;
                        list.add(data);
                    }
                }
                type = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private GridItemCallback initCallback() {
        // Also stores the callback in the field, so the field and the returned value are the same
        // object.
        return webItemDataCallback = new HomeItemCallback(this);
    }
    

    /**
     * Reads every row in database order without sorting; callers sort when needed. An empty table
     * gives an empty list, and the guestmarke column supplies the type.
     */
    private ArrayList getWebItemDataFromDb() {
        Cursor cursor = HomeItemDao.getInstance().query(null, null);
        ArrayList data = new ArrayList();
        int counts = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i <counts; i++) {
            HomeItem item = new HomeItem();
            item.id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.sortOrder = cursor.getInt(cursor.getColumnIndex("pos"));
            item.icon = cursor.getString(cursor.getColumnIndex("icon"));
            item.type = cursor.getInt(cursor.getColumnIndex("guestmarke"));
            data.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return data;
    }


    /**
     * Gives each item its index as sortOrder before inserting it, and stores the returned row id
     * that later deletes and updates key on.
     */
    private void initItemDatabase(ArrayList list) {
        long id ;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ((HomeItem) list.get(i)).sortOrder = i;
            id = HomeItemDao.getInstance().insert((HomeItem) list.get(i));
            ((HomeItem) list.get(i)).id = id;
        }
    }

    /**
     * Appended at the end after any sort, so position size - 1 is the tile the adapter draws with
     * the add icon.
     */
    private void addWebItemDataForAddItemButton(int num) {
        HomeItem webItemData = new HomeItem(null, "add_home_item",
            mContext.getString(R.string.add_webitem));
        webItemData.type = -1;
        webItemData.sortOrder = num + 1;
        mWebItemList.add(webItemData);
    }

    @Override
    public void onGalleryScreenChangeComplete(View view, int index) {
        mIndicator.setCurIndex(index);
    }

    @Override
    public void onGalleryScreenChanged(View view, int index) {
    }

    public void setCallAddressCallback(AddressBoxListener callback) {
        mEnterAddressCallback = callback;
    }
    
    @Override
    public void onXChange(int x) {

    }

    public void setSearchBarVisibility(int visibility) {
        mSearchBar.setVisibility(visibility);
    }

    /**
     * Deletes the row by its stored id; only on success does the grid animate the cell out and the
     * selection reset, otherwise a toast shows and nothing else changes here.
     */
    final void delOneWebItemData(final int position) {
        HomeItemDao.getInstance();
        long id = ((HomeItem) mWebItemList.get(position)).id;
        int result = BrowserDatabase.getInstance().delete("home_drag_table", "_id=" + id, null);
        if (result > 0) {
            mIconGridView.removeItemAnimation(position);
            SelectionManager.getInstance().reset();
        } else {
            UrlUtils.showToast(mContext, mContext.getResources().getString(R.string.del_webitem_error));
        }
    }

    /**
     * Sets is_selected = 1 on every bookmark_table row whose url equals this item's url; with no
     * match nothing is updated.
     */
    final void changeBookMarkeStatus(final int position) {
        BookmarkDao.getInstance();
        String where = "url=?";
        String url = ((HomeItem) mWebItemList.get(position)).url;
        ContentValues map = new ContentValues();
        map.put("is_selected",1);
        BrowserDatabase.getInstance().update("bookmark_table", map, where, new String[]{url});
    }

    public boolean getIsOnCreate() {
        return isOnCreate;
    }
    
    public void setIsOnCreateAndBackCall(boolean onCreate,LoadingListener listener){
    	isOnCreate = onCreate;
    	loadingSuccessListener = listener;
    }
    
    /**
     * Fires the listener and clears isOnCreate; with no listener set, both stay as they are. The
     * listener is kept, so a later call fires it again.
     */
    public void loadTbleShortcutURL(){
    	if(loadingSuccessListener != null){
    		loadingSuccessListener.onLoadSuccess();
    		isOnCreate = false;
    	}
    }

    /**
     * Does nothing unless edit mode is on; otherwise it hides the finish button, unlocks the
     * gallery and shows the indicator again.
     */
    public void clearWebItemDataEditStatus() {
        if(isLongClick){
            SelectionManager.getInstance().applySelection(mWebItemList, mDragAdapter, false);
            delFinishButton.setVisibility(View.GONE);
            isLongClick = false;
            mHomeGallery.setUnlock();
            mIndicator.setVisibility(View.VISIBLE);
        }
    }
    
    public boolean getLongClickStatus(){
        return isLongClick;
    }
    
    
    private LongClickListener createGridLongClickListener() {
        return new GridLongClickListener(this);
    }
    
    /**
     * Replaces the negative-type rows. Given entries, each becomes a type -2 row with sortOrder 0,
     * 1, 2… and the list is reloaded from the database so every item carries its row id. Given
     * null or an empty list, the bundled XML items are reinserted from sortOrder 0 instead. Each
     * element of list must be a MainEntry.
     */
    public void adapterNotifyDataSetChanged(List list){
        HomeItemDao.getInstance();
        // guestmarke holds the type, so this drops the -1, -2 and -3 rows and keeps those with a
        // type of 0 or more.
        BrowserDatabase.getInstance().delete("home_drag_table", "guestmarke<0", null);
        mWebItemList.clear();
        int sortOrder = 0;
        if (list != null && list.size() > 0) {
            Iterator iter = (list).iterator();
            while (iter.hasNext()) {
                MainEntry entry = (MainEntry) iter.next();
                HomeItem data = new HomeItem();
                data.sortOrder = sortOrder++;
                data.type = -2;
                data.title = entry.title;
                System.out.println("upda:" + data.title);
                data.url = entry.url;
                data.icon = entry.picture;
                HomeItemDao.getInstance().insert(data);
            }
            // Reloading brings in the new rows with their ids plus the surviving rows.
            mWebItemList.addAll(getWebItemDataFromDb());
        } else {
            // The rows with a non-negative type survived the delete and stay with the bundled ones.
            ArrayList kept = getWebItemDataFromDb();
            mWebItemList.addAll(parserWebItemData(R.raw.homegridpage_data));
            // At this point the list holds only the parsed items, so only they are renumbered and
            // inserted.
            for(HomeItem item : (ArrayList<HomeItem>) mWebItemList){
                item.sortOrder = sortOrder++;
                item.id = HomeItemDao.getInstance().insert(item);
            }
            mWebItemList.addAll(kept);
        }
        Collections.sort(mWebItemList, WEB_ITEM_SORT);
        // sortOrder now equals the count just numbered: three entries leave it at 3, so the tile
        // gets 4.
        addWebItemDataForAddItemButton(sortOrder);
        mDragAdapter.notifyDataSetChanged(); 
    }
    
    public void reloadForCoo123(){
        coo123Web.loadUrl("http://www.nav-home.example");
    }

    @Override
    public void onScrollXChanged(int scrollX) {
        // Fraction of the whole gallery width scrolled: width 1080 with two pages and scrollX 540
        // gives 0.25. Before layout the width is 0 and the result is NaN or infinite.
        float x = (float)scrollX / (getWidth() * mHomeGallery.getChildCount());
        mIndicator.setFocusChangeX(x);
    }
    
    public void gotoHomePage(){
        // Snaps only when not already on page 0.
        if(mHomeGallery.getCurScreen() != 0){
            mHomeGallery.snapToScreen(0, false);
        }
    }

    @Override
    public void onGridviewEndDrag() {
        // Each item's sortOrder becomes its list index and its row is updated, so the stored order
        // matches the order on screen after a drag.
        int count = mWebItemList.size();
        for (int i = 0; i < count; i++) {
            ((HomeItem) mWebItemList.get(i)).sortOrder = i;
            HomeItemDao.getInstance().update((HomeItem) mWebItemList.get(i));
        }
    }
    
    /**
     * Rejects the item if any row already has its url, reporting resource_repart; otherwise
     * inserts it just before the add tile. A null listener is allowed on every path.
     */
    public void addShortcut(HomeItem item,ItemInfo listener){
        boolean isDuplicate = false;
        HomeItemDao.getInstance();
        String checkSql = "url=?";
        Cursor c = HomeItemDao.getInstance().query(checkSql, 
                new String[]{item.url});
        if(c.getCount()>0){
            isDuplicate = true;
        }
        c.close();
        if(isDuplicate){
            if(listener != null){
                listener.onFailure(mContext.getString(R.string.resource_repart));
            }
        }else{
            // The size counts the tile: four shortcuts plus the tile give size 5, and so sortOrder
            // 5.
            item.sortOrder = mWebItemList.size();
            long num = addOneWebItemData(item);
            // insert returns the new row id; a value of 0 or less is reported as
            // addshotrcut_error.
            if (num > 0) {
                AppPrefs.getInstance().setHaveGuestItem(true);
                mDragAdapter.notifyDataSetChanged();
                if(listener != null){
                    listener.onSuccess();
                }
            } else {
                if(listener != null){
                    listener.onFailure(mContext.getString(R.string.addshotrcut_error));
                }
            }
        }
        
    }
    
    /**
     * Needs the add tile in the list: size - 1 is its index, and an empty list would give -1 and
     * throw.
     */
    private long addOneWebItemData(final HomeItem webItemData) {
        // 用户添加的自定义webItem总是在添加项的上一个位置
        mWebItemList.add(mWebItemList.size() - 1, webItemData);
        // 通过数据库操作记录修改的数据
        long num = HomeItemDao.getInstance().insert(webItemData);
        webItemData.id = num;
        return num;
    }
    
}
