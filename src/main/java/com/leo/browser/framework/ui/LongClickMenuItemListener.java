/*
 * Handles taps on the long-press menu by position, and each action sends a stats event first. Row
 * 0 adds a window with the last argument false and loads the URL into that window by index. Row 1
 * adds a window with true and loads the URL through loadUrl. Row 2 copies the URL. Every tap
 * closes the menu, including a tap on another row or a tap when the URL is empty.
 */
package com.leo.browser.framework.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.leo.browser.app.AppController;
import com.leo.browser.framework.Tab;
import com.leo.browser.sdk.StatsReporter;
import com.leo.browser.util.UrlUtils;

final class LongClickMenuItemListener implements AdapterView.OnItemClickListener {
    final LongClickMenu menu;

    LongClickMenuItemListener(LongClickMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0 && !TextUtils.isEmpty(menu.url)) {
            StatsReporter.report(menu.context, 1, "pressmenu", "background");
            int current = AppController.getInstance().getTabManager().getWindowCount();
            int nxt = AppController.getInstance().getTabManager().addWindow(menu.context, Tab.MOD_NOTHOME, false);
            // The load is scheduled only if addWindow returns more than the previous window count.
            // For example, 3 windows and a return of 4 load the URL into window index 3.
            if (current < nxt) {
                Runnable runnable = new OpenWindowRunnable(this, nxt);
                // Runs after 200 ms on a Handler for the calling thread's looper.
                new Handler().postDelayed(runnable, 200);
            }
        } else if (position == 1 && !TextUtils.isEmpty(menu.url)) {
            StatsReporter.report(menu.context, 1, "pressmenu", "newWindow");

            int current = AppController.getInstance().getTabManager().getWindowCount();
            int nxt = AppController.getInstance().getTabManager().addWindow(menu.context, Tab.MOD_NOTHOME, true);
            if (current < nxt) {
                Runnable runnable = new NewWindowRunnable(this);
                new Handler().postDelayed(runnable, 200);
            }
        } else if (position == 2 && !TextUtils.isEmpty(menu.url)) {
            StatsReporter.report(menu.context, 1, "pressmenu", "copyURL");
            UrlUtils.copyToClipboard(menu.context, menu.url);
        }
        // Dismissed after every tap, whatever the row.
        menu.dismiss();
    }
}
