/*
 * WebView client whose only change from the defaults is to keep link navigation inside the same
 * WebView.
 */
package com.leo.browser.addshortcut;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShortcutWebViewClient extends WebViewClient
{
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Loading the URL here and returning true keeps the system from handing the link to another
    // app; every link, whatever its scheme, stays in this WebView.
    view.loadUrl(url);
    return true;
  }

  final AddShortcutActivity activity;

  ShortcutWebViewClient(AddShortcutActivity activity)
  {
    super();
    this.activity = activity;
  }
}
