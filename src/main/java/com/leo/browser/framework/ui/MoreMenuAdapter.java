/*
 * Renders the grid cells of the more menu. Each cell shows a MoreMenuItem's icon and title. Some
 * positions are then overridden from live state: the home page check, the active download count,
 * and the block-image and no-history preferences. The positions match the order set in
 * MoreMenu.show. Cells are recycled through a MoreMenuViewHolder kept in the view tag.
 */
package com.leo.browser.framework.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.app.LeoApplication;
import com.leo.browser.download.DownloadManager;
import com.leo.browser.setting.AppPrefs;

import java.util.List;

final class MoreMenuAdapter extends BaseAdapter {
    private MoreMenuViewHolder holder;
    final MoreMenu menu;
    private List items;
    private LayoutInflater inflater;

    MoreMenuAdapter(MoreMenu menu, List items) {
        this.menu = menu;
        this.items = items;
        this.inflater = LayoutInflater.from(LeoApplication.getInstance());
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    /**
     * This runs again whenever the grid lays out a cell, so badge and toggle state reflect the
     * values at the moment of drawing.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (MoreMenuViewHolder) convertView.getTag();
        } else {
            holder = new MoreMenuViewHolder();
            convertView = this.inflater.inflate(R.layout.popmenu_window_gird_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            holder.title = (TextView) convertView.findViewById(R.id.url_text);
            convertView.setTag(holder);
        }
        holder.icon.setImageDrawable(((MoreMenuItem) this.items.get(position)).icon);
        holder.title.setText(((MoreMenuItem) this.items.get(position)).title);
        // On the home page, the collect-page and share cells are shown disabled. The click
        // listener also ignores them there.
        if (AppController.getInstance().isHomePage() && (position == 0 || position == 3)) {
            convertView.setEnabled(false);
            holder.icon.setEnabled(false);
            holder.title.setEnabled(false);
        }
        // The downloads cell gets a badge with the active task count. For example, 7 tasks show
        // "7" and 150 tasks show "99+".
        if (position == 2) {
            // This reads menu.activity, which MoreMenu.show sets before the adapter exists.
            int count = DownloadManager.getInstance(menu.activity).getActiveTaskCount();
            if (count > 0) {
                TextView task_count = (TextView) convertView.findViewById(R.id.task_count);
                task_count.setVisibility(View.VISIBLE);
                if (count > 99) {
                    task_count.setText("99+");
                } else {
                    task_count.setText("" + count);
                }
            } else {
                // With no active tasks the badge is hidden. This matters for a recycled cell that
                // showed a count before.
                TextView task_count = (TextView) convertView.findViewById(R.id.task_count);
                task_count.setText("1");
                task_count.setVisibility(View.GONE);
            }
        } else if (position == 4) {
            // When images are blocked, the cell uses the selected icon and a fixed colour.
            // Otherwise it uses the normal selector icon and the state-list text colour, so it
            // reacts to presses.
            if (AppPrefs.getInstance().isBlockImage()) {
                holder.icon.setImageResource(R.drawable.image_btn_sel);
                holder.title.setTextColor(menu.activity.getResources().getColor(R.color.default_color));
            } else {
                holder.icon.setImageResource(R.drawable.menubar_blockimage_selecter);
                holder.title.setTextColor(menu.activity.getResources().getColorStateList(R.drawable.menubar_text_selecter));
            }
        } else if (position == 5) {
            // The no-history cell follows the same on/off styling, driven by the no-history
            // preference.
            if (AppPrefs.getInstance().isNoHistory()) {
                holder.icon.setImageResource(R.drawable.private_btn_sel);
                holder.title.setTextColor(menu.activity.getResources().getColor(R.color.default_color));
            } else {
                holder.icon.setImageResource(R.drawable.menubar_private_selecter);
                holder.title.setTextColor(menu.activity.getResources().getColorStateList(R.drawable.menubar_text_selecter));
            }
        }
        return convertView;
    }
}
