/*
 * Receives the address bar's input each time it changes.
 */
package com.leo.browser.framework.ui;

public interface InputEditObserver {
    void onInputChanged(String url);
}
