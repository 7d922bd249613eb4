/*
 * Shows the bookmark list page and tracks which rows are picked for deletion. onCreateView builds
 * the adapter and list, starts BookmarkCursorTask to fill it, and attaches
 * BookmarkItemClickListener. That listener adds and removes entries in selectedItems while
 * editMode is on. deleteSelected hands the picks to BookmarkReloadTask, which deletes them,
 * reloads the list and clears the map.
 */
package com.leo.browser.bookmarkHistory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.imageloader.DisplayOptions;
import com.leo.imageloader.DisplayOptionsBuilder;
import com.leo.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public final class BookmarkFragment extends Fragment {
    BookmarkAdapter adapter;
    boolean editMode = false;
    RelativeLayout emptyView;
    DisplayOptions displayOptions;
    ImageLoader imageLoader;
    ListView listView;
    /**
     * Maps each picked bookmark's Integer id to its URL text; only the keys are used for deletion.
     */
    Map selectedItems = new HashMap();

    public BookmarkFragment() {
        super();
    }

    public final void clearSelection() {
        this.selectedItems.clear();
    }

    /**
     * Needs onCreateView to have run, since it redraws through adapter, which is null before that.
     */
    public final void setEditMode(boolean isOn) {
        this.editMode = isOn;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no row is picked, so no reload runs.
     */
    public final void deleteSelected() {
        if(!this.selectedItems.isEmpty()) {
            new BookmarkReloadTask(this, this.getActivity()).execute(new Void[0]);
        }
    }

    /**
     * Counts the list view's rows, 0 before the view exists.
     */
    public final int getItemCount() {
        int count;
        if(this.listView == null) {
            count = 0;
        }
        else {
            count = this.listView.getCount();
        }

        return count;
    }

    public final int getSelectedCount() {
        int count;
        if(this.selectedItems == null) {
            count = 0;
        }
        else {
            count = this.selectedItems.size();
        }

        return count;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every loading, empty-URL and failed image shows the same tab-list icon; images are
        // cached in memory and on disk as RGB_565.
        this.displayOptions = new DisplayOptionsBuilder().showImageOnLoading(R.drawable.tablist_icon).showImageForEmptyUri(R.drawable.tablist_icon).showImageOnFail(R.drawable.tablist_icon).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.imageLoader = ImageLoader.getInstance();
        View rootView = inflater.inflate(R.layout.bookmark_fragment, container, false);
        this.adapter = new BookmarkAdapter(this, this.getActivity());
        this.listView = ((ListView)rootView.findViewById(R.id.bookmark_list));
        this.listView.setAdapter(this.adapter);
        this.emptyView = ((RelativeLayout)rootView.findViewById(R.id.no_bookmark));
        new BookmarkCursorTask(this, this.getActivity()).execute(new Void[0]);
        this.listView.setOnItemClickListener(new BookmarkItemClickListener(this));
        return rootView;
    }
}
