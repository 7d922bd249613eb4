/*
 * When run, loads the menu's URL through the tab manager's loadUrl without any window index.
 */
package com.leo.browser.framework.ui;

import com.leo.browser.app.AppController;

final class NewWindowRunnable implements Runnable {
    final LongClickMenuItemListener listener;

    NewWindowRunnable(LongClickMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        AppController.getInstance().getTabManager().loadUrl(listener.menu.url);
    }
}
