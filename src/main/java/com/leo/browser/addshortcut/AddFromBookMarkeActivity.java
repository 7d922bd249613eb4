/*
 * Lists every stored bookmark so one can be picked as a home shortcut. onCreate reads all
 * BookmarkDao rows into HistoryEntry objects and passes the shared bookmarks list to
 * BookmarkListAdapter. It installs BookmarkItemClickListener, which records selectedIndex and
 * posts the pick. The result callbacks later change entries in this same list and call
 * adapter.notifyDataSetChanged, so the list and adapter must stay the instances created here.
 */
package com.leo.browser.addshortcut;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.imageloader.DisplayOptions;
import com.leo.imageloader.DisplayOptionsBuilder;
import com.leo.imageloader.ImageLoader;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.framework.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AddFromBookMarkeActivity extends FragmentActivity
{
  private TitleBar titleBar;
  ImageLoader imageLoader;
  DisplayOptions displayOptions;
  private ListView listView;
  private RelativeLayout emptyView;
  BookmarkListAdapter adapter;
  /**
   * Owned by this activity and shared by reference with the adapter and with the click and result
   * callbacks.
   */
  List bookmarks = new ArrayList();
  /**
   * Stays -1 until the first tap; AddBookmarkCallback indexes bookmarks with it, so it must be set
   * before a result arrives.
   */
  int selectedIndex = -1;

  private AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(this);

  /* (non-Javadoc)
   * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.addshortcut_forbookmarke);
    // One placeholder icon covers loading, an empty URI and failure; the adapter uses these
    // options and imageLoader for every row icon.
    displayOptions = new DisplayOptionsBuilder().showImageOnLoading(R.drawable.tablist_icon)
        .showImageForEmptyUri(R.drawable.tablist_icon)
        .showImageOnFail(R.drawable.tablist_icon)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    imageLoader = ImageLoader.getInstance();
    emptyView = (RelativeLayout) findViewById(R.id.none_relativilayout);
    titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
    titleBar.openBackView();
    titleBar.setTitle(getString(R.string.menu_item_marks));
    listView = (ListView) findViewById(R.id.bookmarke_lsitview);
    List loaded = new ArrayList();
    // A null cursor leaves the list empty, so the empty view is shown.
    Cursor cursor = BookmarkDao.getInstance().query(null, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
      // Starts at the first row and reads exactly getCount() rows, advancing once per pass.
      for (int i = 0; i < cursor.getCount(); i++)
      {
        HistoryEntry entry = new HistoryEntry();
        entry.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
        entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entry.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        entry.setMarkDate(cursor.getLong(cursor.getColumnIndex("mark_date")));
        // Raw flag; the adapter shows the success icon only for the value 10.
        entry.isSelected = cursor.getInt(cursor.getColumnIndex("is_selected"));
        loaded.add(entry);
        cursor.moveToNext();
      }
      cursor.close();
    }
    bookmarks.addAll(loaded);
    adapter = new BookmarkListAdapter(this, bookmarks, this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);
    if (bookmarks.size() > 0)
    {
      listView.setVisibility(View.VISIBLE);
    }
    else
    {
      emptyView.setVisibility(View.VISIBLE);
    }
  }
}
