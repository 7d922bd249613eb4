/*
 * Shows browsing history as an expandable list with sticky group headers. onCreateView sets up the
 * image options, adapter, header animation and click listeners, then starts LoadHistoryTask to
 * fill the list. The listeners, tasks and activity work directly on its package-private fields.
 * selectedItems holds the chosen rows in edit mode, and heightCache keeps header heights for the
 * animations.
 */
package com.leo.browser.bookmarkHistory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cool1.coolbrowser.R;
import com.leo.imageloader.DisplayOptions;
import com.leo.imageloader.DisplayOptionsBuilder;
import com.leo.imageloader.ImageLoader;
import com.leo.browser.dialog.AlarmDialog;
import com.leo.browser.framework.ui.expandableStickyList.ExpandableStickyListHeadersListView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class HistoryFragment extends Fragment {
	AlarmDialog clearDialog;

	RelativeLayout emptyView;

	HistoryAdapter adapter;
	ExpandableStickyListHeadersListView listView;

	DisplayOptions displayOptions;
	ImageLoader imageLoader;

	RelativeLayout clearAllButton;

	/**
	 * Maps a selected row id to its url text. ItemClickListener adds and removes entries, and
	 * DeleteSelectedTask deletes each key.
	 */
	Map selectedItems = new HashMap();

	public final void clearSelection() {
		selectedItems.clear();
	}

	boolean editMode = false;

	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Needs onCreateView to have run first, since the adapter is made there.
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Weak keys let a header view's cached height go away once the view itself is no longer
	 * referenced.
	 */
	WeakHashMap heightCache = new WeakHashMap();

	public final void deleteSelected() {
		// With nothing selected, no task starts and the list stays as it is.
		if (!selectedItems.isEmpty())
			new DeleteSelectedTask(this, getActivity()).execute(new Void[0]);
	}

	public final int getItemCount() {
		// Returns 0 until onCreateView has created the list view.
		return this.listView == null ? 0 : this.listView.getCount();
	}

	public final int getSelectedCount() {
		return this.selectedItems == null ? 0 : selectedItems.size();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.displayOptions = new DisplayOptionsBuilder()
				.showImageOnLoading(R.drawable.tablist_icon)
				.showImageForEmptyUri(R.drawable.tablist_icon)
				.showImageOnFail(R.drawable.tablist_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExif(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.imageLoader = ImageLoader.getInstance();
		View v = inflater.inflate(R.layout.history_fragment, container, false);
		adapter = new HistoryAdapter(this, getActivity());
		this.listView = ((ExpandableStickyListHeadersListView) v
				.findViewById(R.id.history_list));
		this.listView.setAdapter(adapter);
		this.listView.setAnimExecutor(new ExpandAnimator(this));
		this.listView
				.setOnHeaderClickListener(new HeaderClickListener(this));
		emptyView = ((RelativeLayout) v.findViewById(R.id.no_history));
		new LoadHistoryTask(this, getActivity()).execute(new Void[0]);

		this.listView.setOnItemClickListener(new ItemClickListener(this));
		clearAllButton = ((RelativeLayout) v.findViewById(R.id.clear_all));
		clearAllButton.setOnClickListener(new ClearAllClickListener(this));

		return v;
	}
}
