package com.leo.browser.observer;

import com.leo.browser.explorer.LeoWebview;

/** 页面交互界面观察者 */
public interface ChromeClientListener
{
  /**
   * 页面进度变化
   * @param newProgress 当前进度值
   * @param webview 当前页面的webview实例
   */
  public void onProgressChanged(LeoWebview webview, int newProgress);

  /**
   * 获取到页面标题
   * @param title 页面标题
   * @param webview 当前页面webview实例
   */
  public void onReceivedTitle(LeoWebview webview, String title);

  /**
   * 当前页面webview是否处于顶层
   * @param isTop 是否处于顶层
   * @param webview 当前页面webview实例
   */
  public void onWebviewTop(LeoWebview webview, boolean isTop);

}
