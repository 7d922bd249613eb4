/*
 * Turns a tapped bookmark row into a home-item request. It stores the position as selectedIndex
 * and copies the entry's URL and title into a HomeItem of type 1 with an empty icon. It then posts
 * that item together with an AddBookmarkCallback.
 */
package com.leo.browser.addshortcut;

import android.view.View;
import android.widget.AdapterView;

import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.model.ItemPair;

import de.greenrobot.event.EventBus;

final class BookmarkItemClickListener
  implements AdapterView.OnItemClickListener
{
  @Override
  public final void onItemClick(AdapterView parent, View contentView, int position, long id)
  {
    activity.selectedIndex = position;
    HistoryEntry history = (HistoryEntry) activity.bookmarks.get(position);
    HomeItem item = new HomeItem();
    item.url = history.getUrl();
    item.icon = "";
    item.title = history.getTitle();
    item.type = 1;

    // Posted as a sticky event, so a subscriber that registers after the post still receives it.
    EventBus.getDefault().postSticky(new ItemPair(item, new AddBookmarkCallback(this)));
    return;
  }

  BookmarkItemClickListener(AddFromBookMarkeActivity activity)
  {
    this.activity = activity;
  }

  final AddFromBookMarkeActivity activity;
}
