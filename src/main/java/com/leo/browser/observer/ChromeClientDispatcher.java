/*
 * Sends WebView progress, title and top-of-stack events to every registered ChromeClientListener.
 * One shared instance holds the observer list inherited from ObserverRegistry. Each notify method
 * walks that list in registration order while holding a lock on the dispatcher. It calls the
 * matching listener method synchronously on the caller's thread.
 */
package com.leo.browser.observer;

import com.leo.browser.explorer.LeoWebview;

import java.util.Iterator;

/** 页面交互界面派发类，与页面交互的事件从这个类派发 */
public final class ChromeClientDispatcher extends ObserverRegistry
{

  static ChromeClientDispatcher instance;

  /**
   * Created on the first call; no lock guards the creation.
   */
  public static ChromeClientDispatcher getInstance()
  {
    if (instance == null)
    {
      instance = new ChromeClientDispatcher();
    }
    return instance;
  }

  /** 注册观察者，观察者都必须是实现了ChromeClientListener接口 */
  public final void registerListener(ChromeClientListener listener){
    super.register(listener);
  }
  
  public final void notifyProgressChanged(LeoWebview webview, int newProgress){
    synchronized (this)
    {
      Iterator iter = observers.iterator();
      while (iter.hasNext())
      {
        // The inherited register accepts any Object, so an observer that is not a
        // ChromeClientListener makes this cast throw ClassCastException.
        final ChromeClientListener listener = (ChromeClientListener) iter.next();
        listener.onProgressChanged(webview, newProgress);
      }
    }
  }
  
  public final void notifyReceivedTitle(LeoWebview webview, String title){
    synchronized (this)
    {
      Iterator iter = observers.iterator();
      while (iter.hasNext())
      {
        final ChromeClientListener listener = (ChromeClientListener) iter.next();
        listener.onReceivedTitle(webview, title);
      }
    }
  }
  
  public final void notifyWebviewTop(LeoWebview webview, boolean isTop){
    synchronized (this)
    {
      Iterator iter = observers.iterator();
      while (iter.hasNext())
      {
        final ChromeClientListener listener = (ChromeClientListener) iter.next();
        listener.onWebviewTop(webview, isTop);
      }
    }
  }
}
