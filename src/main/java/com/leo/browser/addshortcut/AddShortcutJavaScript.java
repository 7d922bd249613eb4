/*
 * Bridge a WebView page calls to add a shortcut, either with a tag or from a typed title and
 * address, or to open the bookmark picker. Both add methods reject an empty title first, then an
 * empty url, showing a toast for the first one missing. When both are present they set the
 * activity's addInProgress flag and post a ShortcutAddTask to the UI thread, because
 * JavascriptInterface methods run on a background thread.
 */
package com.leo.browser.addshortcut;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.cool1.coolbrowser.R;
import com.leo.browser.util.UrlUtils;

import java.io.UnsupportedEncodingException;

class AddShortcutJavaScript
{
  final AddShortcutActivity activity;

  AddShortcutJavaScript(AddShortcutActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void addShortcut(String title, String url, String tag)
  {
    boolean dataCorrect = true;
    if (UrlUtils.isEmpty(title))
    {
      UrlUtils.showToast(activity.context, activity.context.getString(R.string.name_notnull));
      dataCorrect = false;
    }
    else if (UrlUtils.isEmpty(url))
    {
      UrlUtils.showToast(activity.context, activity.context.getString(R.string.path_notnull));
      dataCorrect = false;
    }

    if (dataCorrect)
    {
      activity.addInProgress = true;
      // Passes 2 and the page's tag, where addUrlFromInput passes 1 and no tag.
      activity.runOnUiThread(new ShortcutAddTask(activity, url, title, 2, tag));
    }

  }

  @JavascriptInterface
  public void addUrl()
  {
  }
  
  @JavascriptInterface
  public void addUrlFromInput(String title, String url)
  {
    boolean dataCorrect = true;
    if (UrlUtils.isEmpty(title))
    {
      UrlUtils.showToast(activity.context, activity.context.getString(R.string.name_notnull));
      dataCorrect = false;
    }
    else if (UrlUtils.isEmpty(url))
    {
      UrlUtils.showToast(activity.context, activity.context.getString(R.string.path_notnull));
      dataCorrect = false;
    }
    if (dataCorrect)
    {
      // 拼接http://
      if (UrlUtils.isDomain(url))
      {
        if (url.indexOf("http://") < 0)
        {
          url = "http://" + url;
        }
        url = url + "/";
      }
      url = UrlUtils.formatUrl(url);

      try
      {
        url = new String(url.getBytes(), "utf-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      activity.addInProgress = true;
      activity.runOnUiThread(new ShortcutAddTask(activity, url, title, 1, null));
    }
  }

  @JavascriptInterface
  public void gotoBookMarke()
  {
    Intent intent = new Intent(activity,AddFromBookMarkeActivity.class);
    activity.startActivity(intent);
  }
}
