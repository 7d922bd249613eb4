/*
 * Toolbar layout that passes tab-count changes on to its multi-window button and can hide or show
 * itself as a whole.
 */
package com.leo.browser.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cool1.coolbrowser.R;
import com.leo.browser.framework.WindowCountListener;

/**
 * Bottom toolbar holding the back, forward, home, multi-window and menu buttons. As the tab
 * manager's window count listener it shows the tab count on the multi-window button.
 */
public class ToolbarView extends LinearLayout implements WindowCountListener {

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The button is looked up on every change rather than cached, so a child with this id must
     * already be inside the bar when the count first changes.
     */
    @Override
    public void windowCountChange(int count) {
        ((MultiWindowButtonView) findViewById(R.id.multi_window_button)).setWindowCount(count);
    }

    /**
     * Shows or hides the whole bar (the address hint list shows it on the home page).
     */
    public void setSearchBarVisibility(int visibility) {
        setVisibility(visibility);
    }
}
