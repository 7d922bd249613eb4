/*
 * Receives the new tab count whenever TabManager adds a tab or handles an in-range removal.
 */
package com.leo.browser.framework;

public interface WindowCountListener {

  public abstract void windowCountChange(int count);
}
