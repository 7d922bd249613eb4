/*
 * Hosts a two-page pager with bookmarks as page 0 and history as page 1, plus two tab labels and a
 * title-bar button that toggles one editMode flag shared by both pages. Turning edit mode on
 * switches the button to a delete icon and puts both fragments into selection mode. Turning it off
 * while the current page has picks opens a confirmation dialog instead of updating the button and
 * fragments. Back while editing leaves edit mode and clears both pages' picks rather than closing
 * the screen.
 */
package com.leo.browser.bookmarkHistory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.dialog.AlarmDialog;
import com.leo.browser.framework.ui.TitleBar;
import com.leo.browser.sdk.StatsReporter;

import java.util.ArrayList;

public class BookmarkHistoryActivity extends FragmentActivity implements View.OnClickListener {
    private TextView bookmarkTab;
    BookmarkFragment bookmarkFragment;
    boolean editMode = false;
    private AlarmDialog deleteDialog;
    ArrayList fragments = new ArrayList();
    /**
     * Page shown first, read from the launching intent's "tag" extra, default 0.
     */
    private int initialTab = 0;
    private PageChangeListener pageListener = new PageChangeListener(this, ((byte) 0));
    ViewPager pager;
    private BookmarkPagerAdapter pagerAdapter;
    private TextView historyTab;
    HistoryFragment historyFragment;
    TitleBar titleBar;

    public BookmarkHistoryActivity() {
        super();
    }

    /**
     * Highlights the tab for page 0 or 1 and greys the other; any other value leaves both tabs
     * unchanged.
     */
    void updateTabs(int tab) {
        if(tab == 0) {
            this.bookmarkTab.setBackgroundResource(R.drawable.tab_selected);
            this.bookmarkTab.setTextColor(this.getResources().getColor(R.color.default_color));
            this.historyTab.setBackgroundColor(Color.TRANSPARENT);
            this.historyTab.setTextColor(Color.rgb(80, 80, 80));
            return;
        }

        if(tab != 1) {
            return;
        }

        this.historyTab.setBackgroundResource(R.drawable.tab_selected);
        this.historyTab.setTextColor(this.getResources().getColor(R.color.default_color));
        this.bookmarkTab.setBackgroundColor(Color.TRANSPARENT);
        this.bookmarkTab.setTextColor(Color.rgb(80, 80, 80));
    }

    public final int getCurrentPage() {
        return this.pager.getCurrentItem();
    }

    /**
     * Turns the title bar's option button on or off; BookmarkReloadTask disables it when the
     * bookmark list turns empty.
     */
    public final void setEditEnabled(boolean enabled) {
        this.titleBar.setOptionImageEnable(enabled);
    }

    /**
     * Both fragments are reset even though only one page is showing, since editMode is shared.
     */
    public void onBackPressed() {
        if(this.editMode) {
            this.editMode = false;
            this.titleBar.setOptionImage(R.drawable.edit_btn);
            this.historyFragment.setEditMode(this.editMode);
            this.historyFragment.clearSelection();
            this.bookmarkFragment.setEditMode(this.editMode);
            this.bookmarkFragment.clearSelection();
            return;
        }

        super.onBackPressed();
    }

    public void onClick(View view) {
        int count = 0;
        switch(view.getId()) {
        case R.id.book_mark_tab: {
            this.pager.setCurrentItem(0);
            break;
        }  
        case R.id.tv_option_image: {
            // editMode is flipped before the count is read, so below, !editMode means the user is
            // leaving edit mode.
            StatsReporter.report(this, 1, "bh_press", "edit");
            this.editMode = !this.editMode;
            if(this.pager.getCurrentItem() == 0) {
                count = this.bookmarkFragment.getSelectedCount();
            }
            else {
                if(this.pager.getCurrentItem() == 1) {
                    count = this.historyFragment.getSelectedCount();
                }
            }
            // Example: editing on the history page with 3 picks, a tap sets editMode false and
            // count 3, so the dialog opens and the button and fragments are not updated here.
            if((!this.editMode) && count > 0) {
                // The dialog and its two listeners are created once and reused; only its text
                // changes with the page.
                if(this.deleteDialog == null) {
                    this.deleteDialog = new AlarmDialog(this);
                    this.deleteDialog.setLeftListener(new ToggleSelectListener(this));
                    this.deleteDialog.setRightListener(new EditModeConfirmListener(this));
                }
                if(this.pager.getCurrentItem() == 0) {
                    this.deleteDialog.setContentText(this.getString(R.string.delete_bookmark_hint));
                }
                else {
                    if(this.pager.getCurrentItem() == 1) {
                        this.deleteDialog.setContentText(this.getString(R.string.delete_history_hint));
                    }
                }
                this.deleteDialog.show();
                break;
            }
            // Reached when entering edit mode, or when leaving it with nothing picked on the
            // current page.
            if(this.editMode) {
                this.titleBar.setOptionImage(R.drawable.del_icon);
            }
            else {
                this.titleBar.setOptionImage(R.drawable.edit_btn);
            }
            this.bookmarkFragment.setEditMode(this.editMode);
            this.historyFragment.setEditMode(this.editMode);
            break;
        }  
        case R.id.history_tab: {
            this.pager.setCurrentItem(1);
            break;
        }  
        default:
            break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initialTab = this.getIntent().getIntExtra("tag", 0);
        this.setContentView(R.layout.bookmark_history_activity);
        this.titleBar = ((TitleBar)this.findViewById(R.id.layout_title_bar));
        this.titleBar.setTitle(R.string.menu_item_history_marks);
        this.titleBar.openBackView();
        this.titleBar.setOptionImage(R.drawable.edit_btn);
        this.titleBar.setOptionImageVisibility(View.VISIBLE);
        this.titleBar.setOptionListener(this);
        this.bookmarkTab = ((TextView)this.findViewById(R.id.book_mark_tab));
        this.bookmarkTab.setOnClickListener(this);
        this.historyTab = ((TextView)this.findViewById(R.id.history_tab));
        this.historyTab.setOnClickListener(this);
        // The tabs are styled for the initial page before the pager exists.
        this.updateTabs(this.initialTab);
        this.bookmarkFragment = new BookmarkFragment();
        this.historyFragment = new HistoryFragment();
        // Added in the order onClick assumes: page 0 is bookmarks, page 1 is history.
        this.fragments.add(this.bookmarkFragment);
        this.fragments.add(this.historyFragment);
        this.pagerAdapter = new BookmarkPagerAdapter(this, this.getSupportFragmentManager());
        this.pager = ((ViewPager)this.findViewById(R.id.pager));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this.pageListener);
        this.pager.setCurrentItem(this.initialTab);
    }
}
