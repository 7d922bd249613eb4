/*
 * Binds HistoryEntry rows of the activity's bookmarks list to row views through the
 * BookmarkAdapter hooks. createItem makes an empty BookmarkViewHolder, bindView fills in its view
 * references from a row layout, and bindItem writes one entry's data into it. Icons load through
 * the activity's imageLoader and displayOptions, and the select button reflects isSelected.
 */
package com.leo.browser.addshortcut;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.BookmarkAdapter;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.util.UrlUtils;

import java.net.URL;
import java.util.List;

final class BookmarkListAdapter extends BookmarkAdapter
{
  @Override
  public final int getItemCount()
  {
    return bookmarks.size();
  }

  @Override
  public final Object getItemAt(int index)
  {
    return bookmarks.get(index);
  }

  @Override
  public final Object createItem()
  {
    return new BookmarkViewHolder(activity, (byte) 0);
  }

  @Override
  public final void bindView(View view, Object obj)
  {
    BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) obj;
    bookmarkViewHolder.icon = (ImageView) view.findViewById(R.id.url_icon);
    bookmarkViewHolder.titleView = (TextView) view.findViewById(R.id.bookmark_title);
    bookmarkViewHolder.urlView = (TextView) view.findViewById(R.id.bookmark_url);
    bookmarkViewHolder.selectButton = (ImageView) view.findViewById(R.id.selsect_button);
  }

  @Override
  public final void bindItem(Object obj, int index)
  {
    BookmarkViewHolder viewHolder = (BookmarkViewHolder) obj;

    HistoryEntry bookmark = (HistoryEntry) bookmarks.get(index);
    viewHolder.titleView.setText(bookmark.getTitle());
    viewHolder.urlView.setText(bookmark.getUrl());
    // Stores the record id as a Long tag on the URL view and the URL string as a tag on the icon,
    // for code that later reads them back from the row.
    viewHolder.urlView.setTag(Long.valueOf(bookmark.getRecordId()));
    URL url = UrlUtils.toUrl(bookmark.getUrl());
    // If the bookmark URL cannot be turned into a URL object, no image load starts and the icon
    // view is left as it is.
    if (url != null)
    {
      // 设置图片
      activity.imageLoader.displayImage(url.toString(), viewHolder.icon, activity.displayOptions);
      // 设置tag
      viewHolder.icon.setTag(url.toString());
    }
    // 10 marks a bookmark already added, as set by AddBookmarkCallback; any other value shows the
    // add button.
    int selectState = bookmark.isSelected == 10 ? R.drawable.add_success_icon : R.drawable.add_window;
    viewHolder.selectButton.setImageResource(selectState);
    viewHolder.selectButton.setVisibility(View.VISIBLE);
  }

  @Override
  public final long getItemIdAt(int index)
  {
    // Positions double as ids, so an id changes whenever the list order changes.
    return index;
  }

  @Override
  public final Context getContext()
  {
    return context;
  }

  private List bookmarks;
  private Context context;
  final AddFromBookMarkeActivity activity;

  public BookmarkListAdapter(AddFromBookMarkeActivity activity, List bookmarks, Context mContext)
  {
    this.activity = activity;
    this.bookmarks = bookmarks;
    context = mContext;
  }
}
