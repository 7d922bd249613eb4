/*
 * Each time a page finishes, prints to standard output the milliseconds since the activity's
 * startTime; later pages are also measured from that one start, not their own.
 */
package com.leo.browser.addshortcut;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TimingWebViewClient extends WebViewClient
{

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    long now = System.currentTimeMillis();
    long longTime = now - activity.startTime;
    System.out.println("times  successtime:" + longTime);
    super.onPageFinished(view, url);
  }

  final AddShortcutActivity activity;

  TimingWebViewClient(AddShortcutActivity activity)
  {
    super();
    this.activity = activity;
  }
}
