/*
 * Binds bookmark cursor rows to list items for BookmarkFragment. newView inflates a row and stores
 * a BookmarkViewHolder in its tag. bindView reads _id, title and url from the current row and
 * fills the holder. It shows a selection mark only while the fragment is in edit mode. The favicon
 * is requested through the fragment's image loader and display options.
 */
package com.leo.browser.bookmarkHistory;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.util.UrlUtils;

import java.net.URL;

final class BookmarkAdapter extends CursorAdapter {
    final BookmarkFragment fragment;

    public BookmarkAdapter(BookmarkFragment fragment, final Context context) {
        // No cursor at first and no auto-requery, so rows appear only once a cursor is swapped in.
        super(context, null, false);
        this.fragment = fragment;
    }

    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        try {
            final BookmarkViewHolder vh = (BookmarkViewHolder) view.getTag();
            final Integer rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            final String title = cursor.getString(cursor.getColumnIndex("title"));
            final String url = cursor.getString(cursor.getColumnIndex("url"));
            vh.titleView.setText(title);
            vh.urlView.setText(url);
            // The row id goes on the url view's tag as an Integer, the same type used to look it
            // up in selectedItems just below.
            vh.urlView.setTag(rowId);
            if (fragment.editMode) {
                final boolean checked = fragment.selectedItems.containsKey(rowId);
                if (checked) {
                    vh.selectView.setImageResource(R.drawable.pic_choose_active);
                } else {
                    vh.selectView.setImageResource(R.drawable.pic_choose_normal);
                }
                vh.selectView.setVisibility(View.VISIBLE);
            } else {
                vh.selectView.setVisibility(View.GONE);
            }

            // The icon is requested only when UrlUtils.toUrl gives a non-null URL.
            URL absUrl = UrlUtils.toUrl(url);
            if (absUrl != null) {
                fragment.imageLoader.displayImage(absUrl.toString(), vh.iconView, fragment.displayOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_history_item,
                parent, false);
        final BookmarkViewHolder vh = new BookmarkViewHolder(fragment, (byte) 0);
        view.setTag(vh);
        vh.iconView = (ImageView) view.findViewById(R.id.url_icon);
        vh.titleView = (TextView) view.findViewById(R.id.bookmark_title);
        vh.urlView = (TextView) view.findViewById(R.id.bookmark_url);
        vh.selectView = (ImageView) view.findViewById(R.id.selsect_button);
        return view;
    }
}
