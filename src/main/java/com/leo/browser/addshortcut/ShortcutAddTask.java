/*
 * Builds a HomeItem from the URL, title, type and tag captured at construction. It posts the item,
 * paired with a ShortcutAddCallback, as a sticky event on the activity's eventBus.
 */
package com.leo.browser.addshortcut;

import com.leo.browser.home.model.HomeItem;
import com.leo.browser.model.ItemPair;

final class ShortcutAddTask
  implements Runnable
{
  @Override
  public final void run()
  {
    HomeItem item = new HomeItem();
    item.url = url;
    item.title = title;
    item.type = mode;
    // A null tag becomes an empty icon string.
    item.icon = extra == null ? "" : extra;

    activity.eventBus.postSticky(new ItemPair(item, new ShortcutAddCallback(this)));
  }

  final String url;
  final String title;
  final int mode;
  final String extra;
  ShortcutAddTask(AddShortcutActivity activity, String url, String title, int type, String tag)
  {
    this.activity = activity;
    this.url = url;
    this.title = title;
    mode = type;
    extra = tag;
  }

  final AddShortcutActivity activity;
}
