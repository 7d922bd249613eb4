/*
 * Feeds history rows to a list view: setItems swaps in the list to show, and getView binds each
 * HistoryEntry to a recycled row. Rows are built once from bookmark_history_item, and their child
 * views are cached in an ItemViewHolder stored as the row's tag, so reused rows skip the lookups.
 * The caller must call notifyDataSetChanged after setItems for the list to redraw.
 */
package com.leo.browser.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.bookmarkHistory.HistoryEntry;

import java.util.ArrayList;

final class HistoryListAdapter extends BaseAdapter {
    final LeoBrowserActivity activity;
    private Context context;
    private ArrayList items;

    public HistoryListAdapter(LeoBrowserActivity activity, Context context) {
        super();
        this.items = new ArrayList();
        this.activity = activity;
        this.context = context;
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Returns null when the list is empty; otherwise an out-of-range position throws, as
     * ArrayList.get does.
     */
    public final Object getItem(int position) {
        Object item;
        if (this.items.size() == 0) {
            item = null;
        } else {
            item = this.items.get(position);
        }
        return item;
    }

    /**
     * Every row reports id 0; the record id travels as the URL view's tag instead.
     */
    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.bookmark_history_item, parent, false);
            holder = new ItemViewHolder(this.activity);
            itemView.setTag(holder);
            holder.icon = ((ImageView) itemView.findViewById(R.id.url_icon));
            holder.titleView = ((TextView) itemView.findViewById(R.id.bookmark_title));
            holder.urlView = ((TextView) itemView.findViewById(R.id.bookmark_url));
            convertView = itemView;
        } else {
            holder = ((ItemViewHolder) convertView.getTag());
        }
        HistoryEntry entry = ((HistoryEntry) this.items.get(position));
        // A URL of exactly "search" marks a saved search, which gets the search icon; any other
        // URL gets the page icon.
        if (entry.getUrl().equals("search")) {
            holder.icon.setImageResource(R.drawable.search_icon);
        } else {
            holder.icon.setImageResource(R.drawable.tablist_icon);
        }
        holder.titleView.setText(entry.getTitle());
        holder.urlView.setText(entry.getUrl());
        holder.urlView.setTag(Long.valueOf(entry.getRecordId()));
        return convertView;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
    }
}
