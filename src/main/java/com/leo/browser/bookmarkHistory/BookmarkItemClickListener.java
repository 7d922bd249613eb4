/*
 * Handles taps on bookmark rows. In edit mode it toggles the row's pick in the fragment's
 * selectedItems and its check image. Otherwise it reports the tap and closes the screen, returning
 * the row's URL.
 */
package com.leo.browser.bookmarkHistory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cool1.coolbrowser.R;
import com.leo.browser.sdk.StatsReporter;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookmarkFragment owner;

    BookmarkItemClickListener(BookmarkFragment fragment) {
        super();
        this.owner = fragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        BookmarkViewHolder holder = (BookmarkViewHolder)view.getTag();
        if(this.owner.editMode) {
            // The row's URL view carries the bookmark id as an Integer tag, which keys the
            // selection map.
            Integer idValue = (Integer)holder.urlView.getTag();
            // A second tap on the same row removes the id again, so each id is stored at most
            // once.
            if(this.owner.selectedItems.containsKey(idValue)) {
                this.owner.selectedItems.remove(idValue);
                holder.selectView.setImageResource(R.drawable.pic_choose_normal);
            }
            else {
                this.owner.selectedItems.put(idValue, holder.urlView.getText().toString());
                holder.selectView.setImageResource(R.drawable.pic_choose_active);
            }
        }
        else {
            StatsReporter.report(this.owner.getActivity(), 1, "bh_press", "b_press");
            Intent intent = new Intent();
            intent.putExtra("url", holder.urlView.getText().toString());
            // The caller receives the chosen URL under "url".
            this.owner.getActivity().setResult(Activity.RESULT_OK, intent);
            this.owner.getActivity().finish();
        }
    }
}
