/*
 * Wraps a group-aware adapter so each list row carries its group's header above it. After the
 * children are drawn, it paints the top group's header over the list and handles touches on that
 * header itself. Collapsed groups are kept as a set of header ids: collapse and expand update the
 * set and animate the rows on screen, and getView applies it to every row it binds. Touch handling
 * relies on dispatchDraw having set the pinned header's lower edge, and header taps from the rows
 * and from the pinned copy all end in onHeaderClick.
 */
package com.leo.browser.framework.ui.expandableStickyList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * List whose rows fall into groups, each with a header above its first row. The header of the
 * group at the top stays pinned there until the next group's header pushes it away. A tap on a
 * header reports its group, and a group can be collapsed to its header and expanded again.
 * Item clicks see the adapter's own row view, as with a plain ListView.
 */
public class ExpandableStickyListHeadersListView extends ListView {
    public static final int ANIMATION_EXPAND = 0;
    public static final int ANIMATION_COLLAPSE = 1;

    private StickyHeaderAdapter mStickyAdapter;
    private AnimExecutor mAnimExecutor;
    private OnHeaderClickListener mOnHeaderClickListener;
    /**
     * Header ids of collapsed groups; being a set, collapsing one id twice keeps a single entry,
     * and an id stays until it is expanded even if its group is gone.
     */
    private final Set<Long> mCollapsedHeaderIds = new HashSet<Long>();
    /**
     * Passed back to getHeaderView each frame as its convert view; setAdapter resets it so a view
     * from an older adapter is not reused.
     */
    private View mStickyHeader;
    /**
     * Group of the header last drawn pinned; a tap on the pinned header reports this id.
     */
    private long mStickyHeaderId;
    /**
     * Lower edge of the pinned header in list coordinates, or 0 when nothing is pinned; a down
     * event above it goes to the pinned header.
     */
    private int mStickyBottom = 0;
    private boolean mStickyTouched = false;

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A StickyHeaderAdapter is shown with its group headers; any other adapter as it is.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mStickyAdapter = adapter instanceof StickyHeaderAdapter ? (StickyHeaderAdapter) adapter : null;
        mStickyHeader = null;
        // The wrapper is built after mStickyAdapter is assigned, because GroupAdapter copies that
        // field when it is created.
        super.setAdapter(mStickyAdapter == null ? adapter : new GroupAdapter());
    }

    public void setAnimExecutor(AnimExecutor executor) {
        mAnimExecutor = executor;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public boolean isHeaderCollapsed(long headerId) {
        return mCollapsedHeaderIds.contains(headerId);
    }

    public void collapse(long headerId) {
        // add and remove return false when the state is already as asked, so repeated calls start
        // no second animation.
        if (mCollapsedHeaderIds.add(headerId)) {
            animateGroup(headerId, ANIMATION_COLLAPSE);
        }
    }

    public void expand(long headerId) {
        if (mCollapsedHeaderIds.remove(headerId)) {
            animateGroup(headerId, ANIMATION_EXPAND);
        }
    }

    /**
     * Only rows on screen animate; the others take the group's state when they are bound. A row
     * never laid out has no height to animate from, so it is shown at once.
     */
    private void animateGroup(long headerId, int type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are indexed from the first visible position, so child i shows adapter
            // position first + i.
            int position = getFirstVisiblePosition() + i;
            // Rows that are not GroupRow views, positions past the end and rows of other groups
            // are skipped.
            if (!(child instanceof GroupRow) || position >= mStickyAdapter.getCount()
                    || mStickyAdapter.getHeaderId(position) != headerId) {
                continue;
            }
            GroupRow row = (GroupRow) child;
            // Collapsing animates any row on screen, while expanding animates only a row whose
            // item has already had a real height.
            if (mAnimExecutor != null && (type == ANIMATION_COLLAPSE || row.itemLaidOut)) {
                mAnimExecutor.animateHeader(row.item, type);
            } else {
                row.item.setVisibility(type == ANIMATION_EXPAND ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Example: with header ids 5, 5, 7, positions 0 and 2 start groups and position 1 does not.
     */
    final boolean isGroupStart(int position) {
        return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
    }

    final void onHeaderClick(long headerId) {
        if (mOnHeaderClickListener != null) {
            mOnHeaderClickListener.onHeaderClick(headerId);
        }
    }

    /**
     * Hands the adapter's own row view to the item click listener.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        return super.performItemClick(view instanceof GroupRow ? ((GroupRow) view).item : view, position, id);
    }

    /**
     * Draws the top group's header pinned over the list. When the next group starts in the second
     * row, its header pushes the pinned one up.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Cleared before any early return so a stale edge cannot capture touches when no header is
        // drawn.
        mStickyBottom = 0;
        int first = getFirstVisiblePosition();
        if (mStickyAdapter == null || getChildCount() == 0 || first >= mStickyAdapter.getCount()) {
            return;
        }
        // The header is fetched and laid out again every frame for the group of the first visible
        // row.
        mStickyHeader = mStickyAdapter.getHeaderView(first, mStickyHeader, this);
        mStickyHeaderId = mStickyAdapter.getHeaderId(first);
        // Width is the list's own; height is the exact value from the header's layout params, so
        // the header must carry layout params.
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mStickyHeader.getLayoutParams().height, MeasureSpec.EXACTLY));
        mStickyHeader.layout(0, 0, getWidth(), mStickyHeader.getMeasuredHeight());
        int offset = 0;
        // Only a group starting in the second visible row can push, and its header sits at the top
        // of that row because GroupRow puts it first.
        if (getChildCount() > 1 && first + 1 < mStickyAdapter.getCount() && isGroupStart(first + 1)) {
            // Example: header 40 px tall, second row top at 25, offset -15; the pinned header is
            // drawn from -15 to 25 and meets the incoming one. With the row top at 40 or more the
            // offset stays 0.
            offset = Math.min(0, getChildAt(1).getTop() - mStickyHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        mStickyHeader.draw(canvas);
        canvas.restore();
        // The touch area shrinks with the push, to 25 in the example above.
        mStickyBottom = offset + mStickyHeader.getMeasuredHeight();
    }

    /**
     * A touch that starts on the pinned header belongs to it: lifting there taps that header.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Ownership is decided only on the down event, so a gesture that starts on the pinned
            // header stays with it even after the finger leaves it.
            mStickyTouched = ev.getY() < mStickyBottom;
        }
        if (!mStickyTouched) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mStickyTouched = false;
            // A lift after sliding off the header is not a tap.
            if (ev.getY() < mStickyBottom) {
                onHeaderClick(mStickyHeaderId);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mStickyTouched = false;
        }
        // Every event of an owned gesture is consumed, so the list neither scrolls nor clicks the
        // row underneath.
        return true;
    }

    /**
     * One list row: the group's header when the row starts a group, then the adapter's row.
     */
    private final class GroupRow extends LinearLayout {
        /**
         * Added at index 0 when present, so it always sits above item; on rows that start no group
         * it stays attached but GONE, ready for reuse.
         */
        View header;
        View item;
        /**
         * Set the first time the item is laid out visible with a positive height; getView clears
         * it when it swaps in a different item view.
         */
        boolean itemLaidOut;

        GroupRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (item.getVisibility() == View.VISIBLE && item.getHeight() > 0) {
                itemLaidOut = true;
            }
        }
    }

    private final class HeaderClickListener implements OnClickListener {
        /**
         * Fixed when the row is bound; getView sets a new listener on each bind because a recycled
         * row can belong to another group.
         */
        final long headerId;

        HeaderClickListener(long headerId) {
            this.headerId = headerId;
        }

        @Override
        public void onClick(View v) {
            onHeaderClick(headerId);
        }
    }

    /**
     * Wraps each of the sticky adapter's rows in a GroupRow and follows its data changes.
     */
    private final class GroupAdapter extends BaseAdapter {
        /**
         * Field initializers run when the wrapper is created, binding it to the adapter set at
         * that moment.
         */
        final StickyHeaderAdapter adapter = mStickyAdapter;

        GroupAdapter() {
            // The list observes this wrapper rather than the inner adapter, so the inner adapter's
            // changes are forwarded to reach the list.
            adapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only GroupRow views are reused; the inner adapter gets the row's previous item as
            // its own convert view.
            GroupRow row = convertView instanceof GroupRow ? (GroupRow) convertView : new GroupRow(getContext());
            View item = adapter.getView(position, row.item, row);
            // A different view from the inner adapter replaces the old one, and because it has
            // never been laid out its flag starts false.
            if (item != row.item) {
                if (row.item != null) {
                    row.removeView(row.item);
                }
                row.item = item;
                row.itemLaidOut = false;
                row.addView(item);
            }
            long headerId = adapter.getHeaderId(position);
            // Example: with ids 5, 5, 7, rows 0 and 2 show a header and row 1 hides its recycled
            // one.
            if (isGroupStart(position)) {
                View header = adapter.getHeaderView(position, row.header, row);
                if (header != row.header) {
                    if (row.header != null) {
                        row.removeView(row.header);
                    }
                    row.header = header;
                    row.addView(header, 0);
                }
                header.setVisibility(View.VISIBLE);
                header.setOnClickListener(new HeaderClickListener(headerId));
            } else if (row.header != null) {
                row.header.setVisibility(View.GONE);
            }
            // Every bound row takes the group's stored state here, which is how rows off screen
            // catch up after collapse or expand; a collapsed group still shows its header.
            item.setVisibility(isHeaderCollapsed(headerId) ? View.GONE : View.VISIBLE);
            return row;
        }
    }
}
