/*
 * A 0..100 progress bar that follows page-load callbacks, appearing while a page loads and hiding
 * once progress reaches 100; the title and scroll-top callbacks are ignored.
 */
package com.leo.browser.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.leo.browser.explorer.LeoWebview;
import com.leo.browser.observer.ChromeClientListener;

public class LeoProgressBar extends ProgressBar implements ChromeClientListener {

  public LeoProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setMax(100);
  }

  @Override
  public void onProgressChanged(LeoWebview view, int progress) {
    // Zero or negative progress is ignored, so the bar stays as it is until loading reports some
    // progress.
    if (progress > 0) {
      if (this.getVisibility() != View.VISIBLE) {
        this.setVisibility(View.VISIBLE);
      }
      this.setProgress(progress);

      if (progress >= 100) {
        this.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onReceivedTitle(LeoWebview view, String title) {
  }

  @Override
  public void onWebviewTop(LeoWebview view, boolean isTop) {
  }
}
