/*
 * The title-bar back button steps back through the WebView's history and finishes
 * AddShortcutActivity only when no earlier page remains.
 */
package com.leo.browser.addshortcut;

import android.view.View;

final class BackButtonListener implements View.OnClickListener
{

  @Override
  public final void onClick(View v)
  {
    if (activity.webView.canGoBack())
    {
      activity.webView.goBack();
      return;
    }
    else
    {
      activity.finish();
      return;
    }
  }

  final AddShortcutActivity activity;

  BackButtonListener(AddShortcutActivity activity)
  {
    this.activity = activity;
  }
}
