/*
 * Grid adapter over a list of HomeItem whose last element is drawn as the add-shortcut tile.
 * getView inflates a cell per position, routes icon and delete clicks through
 * GridItemClickListener to the callback, and picks each icon by item type. During a drag the
 * DragGridView drives the DragAdapterListener methods: hideItem blanks the dragged cell, moveItem
 * reorders the list in place and removeItem drops an entry. The home view passes in its own list
 * object, so changes made here are seen there and the reverse.
 */
package com.leo.browser.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.framework.ui.CircleImageView;
import com.leo.browser.home.model.HomeItem;
import com.leo.browser.util.Logger;
import com.leo.browser.util.SelectionManager;
import com.leo.browser.util.UrlUtils;
import com.leo.common.callback.GridItemCallback;

import java.util.Collections;
import java.util.List;

public final class HomeGridAdapter extends BaseAdapter implements DragAdapterListener {

    private LayoutInflater inflater;
    private List<HomeItem> items;
    private Context context;
    private DragGridView gridView;
    /**
     * Position drawn as GONE; -1 matches no position. It keeps its value until hideItem is called
     * again.
     */
    private int hiddenPosition = -1;

    /**
     * Package-visible so GridItemClickListener can forward clicks and deletions to it.
     */
    GridItemCallback callback;

    public HomeGridAdapter(Context context, List<HomeItem> items, GridItemCallback callback,DragGridView gridView) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
        this.gridView = gridView;
    }

    @Override
    public final void hideItem(int position) {
        Logger.info("hiden", "隐藏ITEM-------");
        this.hiddenPosition = position;
        // Rebinds every cell, so the previously hidden cell reappears and the new one vanishes.
        notifyDataSetChanged();
    }

    @Override
    public final void moveItem(int oldPosition, int newPosition) {
        
        // Bubbles the item to newPosition with adjacent swaps, shifting everything in between by
        // one. With [A,B,C,D], moving 1 to 3 gives [A,C,B,D] then [A,C,D,B]; moving 3 to 1 gives
        // [A,B,D,C] then [A,D,B,C]. Nothing is redrawn here.
        HomeItem item = items.get(oldPosition);
        if(oldPosition < newPosition){
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        }else if(oldPosition > newPosition){
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // The swaps have already left the saved item here; equal positions leave the list
        // unchanged.
        items.set(newPosition, item);
        Logger.info("hiden", "隐藏ITEM  AAAAA-------");
    }

    @Override
    public final void removeItem(int position) {
        // Later items shift down by one, so positions bound in earlier getView calls stay stale
        // until the redraw.
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int id) {
        return items.get(id);
    }

    @Override
    public final long getItemId(int id) {
        // The position doubles as the id, so an id follows the slot rather than the item after a
        // reorder.
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final HomeItem item = items.get(position);

        GridItemHolder holder = new GridItemHolder(this);

        // The passed convertView is replaced, so each call builds a new cell and holder and no
        // state carries over from a recycled view.
        convertView = inflater.inflate(R.layout.grid_item, null);
        holder.iconView = (CircleImageView)convertView.findViewById(R.id.item_imagesa);
        holder.titleView = (TextView)convertView.findViewById(R.id.item_text);
        holder.deleteView = (ImageView)convertView.findViewById(R.id.delete_img);
        holder.addView = (ImageView)convertView.findViewById(R.id.add_img);

        holder.titleView.setText(item.title);

        // The delete badge follows the item's checked flag.
        int delVisibility = item.checked ? View.VISIBLE : View.GONE;
        holder.deleteView.setVisibility(delVisibility);
        holder.iconView.setOnClickListener(new GridItemClickListener(this,position));
        holder.deleteView.setOnClickListener(new GridItemClickListener(this,position));

        // In edit mode the add tile is hidden but keeps its slot, and so is the cell being dragged.
        int visibility = ((position == items.size() - 1 && SelectionManager.isEditMode) || position == hiddenPosition) ? View.GONE : View.VISIBLE;
        convertView.setVisibility(visibility);

        // The last slot gets the add icon whatever its type.
        if (position == (items.size() - 1)) {
            holder.iconView.setImageResource(R.drawable.add_home_item);
        } else {
            ImageView iconView = holder.iconView;
            // The default is set first, so types that load nothing, or whose icon string is empty,
            // still show it.
            iconView.setImageResource(R.drawable.add_success_default);
            switch (item.type) {
                case -3:
                    if (!UrlUtils.isEmpty(item.icon)) {
                        UrlUtils.loadImage(item.icon, iconView, R.drawable.add_success_default);
                    }
                    break;
                case -2:
                    if (!UrlUtils.isEmpty(item.icon)) {
                        UrlUtils.loadImage("file://" + item.icon, iconView, R.drawable.add_success_default);
                    }
                    break;
                case -1:
                    // An unknown name gives identifier 0, which keeps the default.
                    int iconId = context.getResources().getIdentifier(
                            item.icon, "drawable", context.getPackageName());
                    if (iconId != 0) {
                        iconView.setImageResource(iconId);
                    }
                    break;
                case 1:
                    iconView.setImageResource(R.drawable.add_success_default);
                    break;
                case 2:
                    if (!UrlUtils.isEmpty(item.icon)) {
                        UrlUtils.loadImage(item.icon, iconView,R.drawable.add_success_default);
                    }
                    break;
                default:
                    break;
            }

        }

        return convertView;
    }
}
