package com.leo.browser.util;

import com.leo.browser.home.model.HomeItem;
import com.leo.browser.home.HomeGridAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectionManager {

	private int selectedCount = 0;
	public static boolean isEditMode = false;
	public static SelectionManager instance = null;

	public static synchronized SelectionManager getInstance() {
		if (instance == null) {
			instance = new SelectionManager();
		}
		return instance;
	}

	public static void reset() {
	}

	/**
	 * Sets checked on every item with type above 0 and counts them. Items of type 0 or below
	 * are left as they are, and selectedCount is the same for either value of selected.
	 */
	public final void applySelection(ArrayList list, HomeGridAdapter adapter,
			boolean selected) {
		this.selectedCount = 0;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			HomeItem item = (HomeItem) it.next();
			if (item.type > 0) {
				item.checked = selected;
				this.selectedCount++;
			}
			// This is set once per item, so an empty list leaves it unchanged.
			isEditMode = selected;
		}
		adapter.notifyDataSetChanged();
	}
}
