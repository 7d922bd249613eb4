/*
 * Handles taps on history rows. In edit mode, a tap adds or removes the row in the fragment's
 * selectedItems, keyed by the row id on the url view's tag, and swaps the check icon. Otherwise it
 * reports the tap and finishes the activity with the row's url as an OK result.
 */
package com.leo.browser.bookmarkHistory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cool1.coolbrowser.R;
import com.leo.browser.sdk.StatsReporter;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryFragment fragment;

	ItemClickListener(final HistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		final HistoryItemHolder vh = (HistoryItemHolder) view.getTag();

		if (fragment.editMode) {
			final Long rowId = (Long) vh.url.getTag();
			if (fragment.selectedItems.containsKey(rowId)) {
				fragment.selectedItems.remove(rowId);
				vh.check.setImageResource(R.drawable.pic_choose_normal);
			} else {
				// The url text is stored as the value for each selected id.
				fragment.selectedItems
						.put(rowId, vh.url.getText().toString());
				vh.check.setImageResource(R.drawable.pic_choose_active);
			}
		} else {
			StatsReporter.report(fragment.getActivity(), 1, "bh_press", "h_press");
			final Intent intent = new Intent();

			intent.putExtra("url", vh.url.getText().toString());
			fragment.getActivity().setResult(Activity.RESULT_OK, intent);
			fragment.getActivity().finish();
		}
	}
}
