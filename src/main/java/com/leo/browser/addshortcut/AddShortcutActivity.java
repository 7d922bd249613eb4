/*
 * Hosts a WebView page, opened at the "url" intent extra, from which shortcuts are added. Page
 * JavaScript reaches the app through the object registered as "AddShortcut". A ShortcutAddTask
 * then posts the new item on eventBus, and its ShortcutAddCallback shows the result and clears
 * addInProgress. TimingWebViewClient reads startTime to report the load time.
 */
package com.leo.browser.addshortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cool1.coolbrowser.R;
import com.leo.browser.framework.ui.TitleBar;

import de.greenrobot.event.EventBus;

public class AddShortcutActivity extends Activity
{
  WebView webView = null;
  Context context;
  private String initialUrl;
  /**  标题栏 */
  private TitleBar titleBar;
  /**
   * Recorded before super.onCreate, so the measured load time also includes layout inflation and
   * WebView setup.
   */
  long startTime = 0;
  long pageLoadTime = 0;
  /**
   * ShortcutAddCallback clears this once a result arrives.
   */
  boolean addInProgress = false;
  EventBus eventBus;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    startTime = System.currentTimeMillis();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.addnew_shorucut_webview);
    this.context = this;
    Intent intent = getIntent();
    initialUrl = intent.getStringExtra("url");
    webView = (WebView) findViewById(R.id.detail_desc_tx);
    AddShortcutJavaScript js = new AddShortcutJavaScript(this);
    webView.addJavascriptInterface(js, "AddShortcut");
    titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
    BackButtonListener backListener = new BackButtonListener(this);
    titleBar.setBackViewListener(backListener);
    titleBar.setTitle(getString(R.string.web_application));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setAppCacheEnabled(true);
    String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
    webView.getSettings().setAppCachePath(cacheDirPath);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    // Caps the application cache, kept under the private "cache" directory, at 8 × 1024 × 1024
    // bytes.
    webView.getSettings().setAppCacheMaxSize(8388608L);
    webView.setWebViewClient(new ShortcutWebViewClient(this));
    webView.setWebViewClient(new TimingWebViewClient(this));
    webView.setWebChromeClient(new ShortcutWebChromeClient(this));
    webView.setOnKeyListener(new ShortcutKeyListener(this));
    webView.loadUrl(initialUrl);
    // ShortcutAddTask posts through this field, so a task must not run before this line has been
    // reached.
    eventBus = EventBus.getDefault();
  }

}
