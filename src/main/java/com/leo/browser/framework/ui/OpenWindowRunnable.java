/*
 * When run, loads the menu's URL into the window at index minus one. index is the value addWindow
 * returned, so 4 targets window 3.
 */
package com.leo.browser.framework.ui;

import com.leo.browser.app.AppController;

final class OpenWindowRunnable implements Runnable {
    final LongClickMenuItemListener listener;
    final int index;

    OpenWindowRunnable(LongClickMenuItemListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void run() {
        AppController.getInstance().getTabManager().loadUrlInWindow(listener.menu.url, index - 1);
    }
}
