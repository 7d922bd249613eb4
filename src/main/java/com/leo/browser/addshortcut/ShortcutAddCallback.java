/*
 * Ends one shortcut add from AddShortcutActivity. On success it shows the fixed success string; on
 * failure it shows the message it receives. Both paths clear addInProgress so another add can
 * start.
 */
package com.leo.browser.addshortcut;

import com.cool1.coolbrowser.R;
import com.leo.common.callback.ItemInfo;
import com.leo.browser.util.UrlUtils;

final class ShortcutAddCallback
  implements ItemInfo
{

  @Override
  public final void onSuccess()
  {
    UrlUtils.showToast(task.activity, task.activity.getString(R.string.addshotrcut_success));
    task.activity.addInProgress = false;
    return;
  }

  @Override
  public final void onFailure(String title)
  {
    UrlUtils.showToast(task.activity, title);
    task.activity.addInProgress = false;
    return;
  }
  final ShortcutAddTask task;
  ShortcutAddCallback(ShortcutAddTask addTask)
  {
    task = addTask;
  }
}
