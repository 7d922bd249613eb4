/*
 * Reports the result of adding a tapped bookmark to the home screen back into
 * AddFromBookMarkeActivity. On success it shows a toast and saves the row as selected through
 * BookmarkDao. It then sets the in-memory isSelected to 10 and refreshes the adapter so the
 * success icon appears. On failure it shows the given message and does the same marking only if
 * the row was still unmarked.
 */
package com.leo.browser.addshortcut;

import com.cool1.coolbrowser.R;
import com.leo.common.callback.ItemInfo;
import com.leo.browser.bookmarkHistory.BookmarkDao;
import com.leo.browser.bookmarkHistory.HistoryEntry;
import com.leo.browser.util.UrlUtils;

final class AddBookmarkCallback
  implements ItemInfo
{
  @Override
  public final void onSuccess()
  {
    UrlUtils.showToast(parent.activity, parent.activity.getString(R.string.addshotrcut_success));
    BookmarkDao.getInstance();
    // Reads the activity's selectedIndex at the moment the callback runs, so it always refers to
    // the row tapped most recently.
    BookmarkDao.updateSelected(((HistoryEntry) parent.activity.bookmarks.get(parent.activity.selectedIndex)).getRecordId(), true);
    ((HistoryEntry) parent.activity.bookmarks.get(parent.activity.selectedIndex)).isSelected = 10;
    parent.activity.adapter.notifyDataSetChanged();
    return;
  }

  @Override
  public final void onFailure(String resultInfo)
  {
    UrlUtils.showToast(parent.activity, resultInfo);
    // A value of 0 means the row has no saved mark; a row already at 10 keeps its state.
    if (((HistoryEntry) parent.activity.bookmarks.get(parent.activity.selectedIndex)).isSelected == 0)
    {
      BookmarkDao.getInstance();
      BookmarkDao.updateSelected(((HistoryEntry) parent.activity.bookmarks.get(parent.activity.selectedIndex)).getRecordId(), true);
      ((HistoryEntry) parent.activity.bookmarks.get(parent.activity.selectedIndex)).isSelected = 10;
      parent.activity.adapter.notifyDataSetChanged();
    }
    return;
  }

  final BookmarkItemClickListener parent;

  AddBookmarkCallback(BookmarkItemClickListener parent)
  {
    this.parent = parent;
  }
}
