/*
 * Supplies the long-press menu's rows, one text row per entry of the popmenu string array, and
 * reuses row views through an ItemViewHolder tag. getItem returns null and every id is 0, so taps
 * are handled by position alone.
 */
package com.leo.browser.framework.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;

final class PopupMenuAdapter extends BaseAdapter {
    final LongClickMenu menu;
    private LayoutInflater inflater;
    private ItemViewHolder holder;
    private String[] items;

    PopupMenuAdapter(LongClickMenu menu) {
        this.menu = menu;
        // Labels are read once at construction, and their order must match the positions
        // LongClickMenuItemListener handles.
        this.items = LeoApplication.getInstance().getResources().getStringArray(R.array.popmenu);
        this.inflater = LayoutInflater.from(LeoApplication.getInstance());
    }

    @Override
    public final int getCount() {
        // Zero rows when the array is null.
        return (items != null) ? items.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder as the tag, so the inflate and lookup are
        // skipped.
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.longclick_pop_list_item, null);

            holder.text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        }
        holder.text.setText(items[position]);
        return convertView;
    }
}
