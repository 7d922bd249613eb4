/*
 * Supplies the rows of the list popup. Each position is read as a HomeShortcut from the list that
 * ListPopupMenu passes in, and each row shows that shortcut's icon and title. Rows are recycled,
 * with their views cached in a ListPopupViewHolder kept in the row's tag.
 */
package com.leo.browser.framework.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.home.model.HomeShortcut;
import com.leo.browser.util.UrlUtils;

import java.util.List;

final class ListPopupAdapter extends BaseAdapter {
    private List items;
    final ListPopupMenu menu;
    private LayoutInflater inflater;
    private ListPopupViewHolder holder;

    ListPopupAdapter(ListPopupMenu menu, List items) {
        this.menu = menu;
        this.items = items;
        this.inflater = LayoutInflater.from(LeoApplication.getInstance());
    }

    public final int getCount() {
        // A null list yields zero rows, so a popup shown before setItems is simply empty.
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder that was attached to its tag when it was first
        // inflated in the branch below.
        if (convertView != null) {
            holder = (ListPopupViewHolder) convertView.getTag();
        } else {
            holder = new ListPopupViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied; the ListView supplies its own.
            convertView = this.inflater.inflate(R.layout.popmenu_window_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        // Built-in icons use a resource id; otherwise the icon is loaded from a local file.
        if (((HomeShortcut) this.items.get(position)).iconResId > 0) {
            holder.icon.setImageResource(((HomeShortcut) this.items.get(position)).iconResId);
        } else {
            // The stored icon path is a plain file path, so the file scheme is prefixed to make a
            // URI that the image loader accepts.
            UrlUtils.loadImage("file://" + ((HomeShortcut) this.items.get(position)).iconPath, holder.icon);
        }
        // The title is set on every call, because a recycled row still shows the text of the
        // position it held before.
        holder.title.setText(((HomeShortcut) this.items.get(position)).title);
        return convertView;
    }
}
