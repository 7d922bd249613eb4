/*
 * Extends GridView with touch-driven reordering. dispatchTouchEvent follows each gesture: it posts
 * a delayed long-press runnable on down and starts a drag on move, and while dragging a bitmap of
 * the lifted cell follows the finger in dispatchDraw. Each swap goes to the adapter through
 * DragAdapterListener and is animated by a pre-draw listener once the new layout exists; removal
 * goes through removeItemAnimation and the same adapter. The fields are package-private and the
 * helper runnables and listeners are given this grid, so the drag state is shared with them.
 */
package com.leo.browser.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.leo.browser.util.SelectionManager;
import com.leo.common.callback.LongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut grid. A long press on a cell tells the long-click listener (the home view enters
 * edit mode); a grid that allows removal lifts the cell at once, and in edit mode a pressed cell
 * is lifted as soon as the finger moves. The lifted cell is drawn as a floating image under the
 * finger, the cells it passes swap places with an animation, the grid scrolls near its top and
 * bottom edges, and the drag listener hears of the drag's start and end. The add tile (the last
 * cell) is never lifted nor passed over.
 */
public class DragGridView extends GridView implements GalleryMoveListener {
    /**
     * Static, so one flag serves every instance of this class in the process.
     */
    static boolean isDrag = false;

    boolean isMoving = false;
    boolean mIsLongClick = false;
    boolean isLastItem = false;
    boolean isCanRemove = true;
    /**
     * Swaps are held back while this is false.
     */
    boolean mAnimationEnd = true;

    int mDownX;
    int mDownY;
    int moveX;
    int moveY;
    /**
     * Adapter position of the cell under the down event, or INVALID_POSITION when the press hit no
     * cell.
     */
    int mDragPosition = INVALID_POSITION;
    /** Below this the grid scrolls down while dragging. */
    int mUpScrollBorder;
    /** Above this the grid scrolls up while dragging. */
    int mDownScrollBorder;

    View mStartDragItemView;
    Bitmap mDragBitmap;
    LongClickListener mLongClickListener;
    GridviewDragListener mDragObserver;
    Vibrator mVibrator;
    final Handler mHandler = new Handler();
    /**
     * Both runnables hold this grid and run through mHandler; up and cancel remove them.
     */
    final Runnable mScrollRunnable = new AutoScrollRunnable(this);
    private final Runnable mLongClickRunnable = new LongClickRunnable(this);

    private DragAdapterListener mDragAdapter;
    private ArrayList mItems;
    /**
     * The system's scaled distance a finger may travel before the press counts as a move.
     */
    private final int mTouchSlop;
    /** The finger's offset inside the lifted cell, so the image keeps its grip point. */
    private int mPoint2ItemLeft;
    private int mPoint2ItemTop;
    private Bitmap mDragImage;
    private int mDragImageX;
    private int mDragImageY;
    private final Paint mDragPaint = new Paint();

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 200 of 255 makes the floating image slightly see-through.
        mDragPaint.setAlpha(200);
    }

    public void setIsCanRemove(boolean canRemove) {
        isCanRemove = canRemove;
    }

    public void setCallbackForLongclickListener(LongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setDragListener(GridviewDragListener listener) {
        mDragObserver = listener;
    }

    /** The list the adapter draws; its last item is the add tile. */
    public void setArray(ArrayList items) {
        mItems = items;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DragAdapterListener) {
            mDragAdapter = (DragAdapterListener) adapter;
        }
    }

    /** A data change while detached reached no observer, so the grid asks for a layout again. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: height 800 puts the borders at 600 and 200, so the outer quarter at each end is
        // a scroll zone.
        mUpScrollBorder = h * 3 / 4;
        mDownScrollBorder = h / 4;
    }

    /** A page move of the gallery drops the pending long press. */
    @Override
    public void onGalleryStartMove() {
        isMoving = true;
        mHandler.removeCallbacks(mLongClickRunnable);
    }

    private int lastPosition() {
        // Example: nine items give 8, the add tile; with no array set, the adapter's count is
        // used.
        return (mItems != null ? mItems.size() : getCount()) - 1;
    }

    private boolean isDragging() {
        // Both must hold: the shared static flag and this grid's own floating image.
        return isDrag && mDragImage != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new gesture, clearing the move and long-press flags; the cell
                // is snapshotted now, before the long press runs.
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                isMoving = false;
                mIsLongClick = false;
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition == INVALID_POSITION) {
                    mStartDragItemView = null;
                    break;
                }
                isLastItem = mDragPosition == lastPosition();
                // Children are indexed from the first visible position, so the adapter position is
                // turned into a child index.
                mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
                // Example: a down at (130, 260) on a cell whose top-left is (100, 200) gives a
                // grip of (30, 60).
                mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
                mDragBitmap = snapshot(mStartDragItemView);
                // Removed by a move past the slop, by up or cancel, and by a gallery page move.
                mHandler.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                if (isDragging()) {
                    onDragItem(moveX, moveY);
                    // Drag moves are consumed here and never reach GridView, so the grid does not
                    // scroll under the finger on its own.
                    return true;
                }
                // Checked once per gesture: after the first move past the slop, isMoving stays
                // true.
                if (!isMoving && (Math.abs(moveX - mDownX) > mTouchSlop || Math.abs(moveY - mDownY) > mTouchSlop)) {
                    isMoving = true;
                    mHandler.removeCallbacks(mLongClickRunnable);
                    // In edit mode a cell follows the finger without another long press.
                    if (SelectionManager.isEditMode && mDragPosition != INVALID_POSITION && !isLastItem
                            && mDragBitmap != null) {
                        isDrag = true;
                        // The long press redrew the cells, so the one under the finger is fetched again.
                        mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                        if (mStartDragItemView != null) {
                            // Hidden rather than removed, so the slot keeps its place while the
                            // floating image stands in for it.
                            mStartDragItemView.setVisibility(View.INVISIBLE);
                        }
                        createDragImage(mDragBitmap, mDownX, mDownY);
                        if (mDragObserver != null) {
                            mDragObserver.onGridviewStartDrag();
                        }
                        // The cells, the list and the gallery stop tracking this touch; the drag
                        // owns it now.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        onDragItem(moveX, moveY);
                        // The cells receive a cancel in place of this move, so no press or tap is
                        // left pending.
                        return dispatchCancel(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongClickRunnable);
                // Both are removed first, so no long press or scroll step runs after the finger
                // lifts.
                mHandler.removeCallbacks(mScrollRunnable);
                if (isDragging()) {
                    dispatchCancel(ev);
                    onStopDrag();
                    return true;
                }
                // Cleared even when no image exists, so the static flag never outlives the
                // gesture.
                isDrag = false;
                if (mIsLongClick) {
                    // A long press is not also a tap.
                    return dispatchCancel(ev);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Tells the cells and the list that this touch is no longer theirs. */
    private boolean dispatchCancel(MotionEvent ev) {
        // A copy leaves the caller's event intact; the copy goes back to the pool after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        boolean handled = super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return handled;
    }

    private static Bitmap snapshot(View view) {
        // A cell not yet laid out has no size, and a zero-size bitmap cannot be created, so no
        // image is made and an edit-mode drag cannot start from it.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps the cell's transparent parts see-through in the floating image.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Shows the floating image with the finger at the point it held the cell. */
    final void createDragImage(Bitmap bitmap, int x, int y) {
        mDragImage = bitmap;
        // With the grip from the example, a finger at (130, 260) puts the image at (100, 200),
        // exactly over the cell.
        mDragImageX = x - mPoint2ItemLeft;
        mDragImageY = y - mPoint2ItemTop;
        invalidate();
    }

    private void removeDragImage() {
        mDragImage = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragImage != null) {
            // Drawn after the children so it floats above every cell.
            canvas.drawBitmap(mDragImage, mDragImageX, mDragImageY, mDragPaint);
        }
    }

    private void onDragItem(int x, int y) {
        mDragImageX = x - mPoint2ItemLeft;
        mDragImageY = y - mPoint2ItemTop;
        invalidate();
        onSwapItem(x, y);
        mHandler.post(mScrollRunnable);
    }

    /**
     * Once the last reorder animation has ended, a cell under the finger (not the add tile) takes
     * the lifted item's place; DragPreDrawListener animates the cells in between after layout.
     */
    private void onSwapItem(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        // The add tile and empty space are not drop targets, and a new swap waits until the
        // running reorder animation has ended.
        if (tempPosition != mDragPosition && tempPosition != INVALID_POSITION
                && tempPosition != lastPosition() && mAnimationEnd && mDragAdapter != null) {
            mDragAdapter.moveItem(mDragPosition, tempPosition);
            mDragAdapter.hideItem(tempPosition);
            ViewTreeObserver observer = getViewTreeObserver();
            // Added after the adapter change, so it runs before the next frame is drawn, once the
            // grid has laid out the new order.
            observer.addOnPreDrawListener(new DragPreDrawListener(this, observer, tempPosition));
        }
    }

    private void onStopDrag() {
        isDrag = false;
        // Shows the child at the lifted position again, undoing the INVISIBLE set when the drag
        // began.
        View view = getChildAt(mDragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (mDragAdapter != null) {
            // -1 is passed when every drag ends.
            mDragAdapter.hideItem(-1);
        }
        removeDragImage();
        if (mDragObserver != null) {
            mDragObserver.onGridviewEndDrag();
        }
    }

    /**
     * Slides the cells between the two positions from their old slots into their new ones: moving
     * forward, each cell comes from one slot further on (the first column from the end of the row
     * above); moving back, from one slot before.
     */
    final void animateReorder(int oldPosition, int newPosition) {
        boolean isForward = newPosition > oldPosition;
        // At least one column keeps the modulo below defined even when GridView reports no column
        // count yet.
        int columns = Math.max(1, getNumColumns());
        List<Animator> animators = new ArrayList<Animator>();
        if (isForward) {
            // Moving forward, the cells from old to new-1 each sat one slot later before the swap;
            // each starts translated from there and slides to its laid-out place.
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                int stepX = view.getWidth() + getHorizontalSpacing();
                int stepY = view.getHeight() + getVerticalSpacing();
                // Example with 4 columns and cells 100 px wide with 10 px spacing (step 110): pos
                // 3 ends a row and came from pos 4, the first column of the next row, so it starts
                // at x -330 and one row lower; pos 2 starts at x +110.
                if ((pos + 1) % columns == 0) {
                    animators.add(createTranslationAnimations(view, -stepX * (columns - 1), 0, stepY, 0));
                } else {
                    animators.add(createTranslationAnimations(view, stepX, 0, 0, 0));
                }
            }
        } else {
            // Moving back, the cells from new+1 to old each came from one slot earlier.
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                int stepX = view.getWidth() + getHorizontalSpacing();
                int stepY = view.getHeight() + getVerticalSpacing();
                // Example with 4 columns: pos 4 starts a row and came from pos 3, so it starts at
                // x +330 and one row higher.
                if (pos % columns == 0) {
                    animators.add(createTranslationAnimations(view, stepX * (columns - 1), 0, -stepY, 0));
                } else {
                    animators.add(createTranslationAnimations(view, -stepX, 0, 0, 0));
                }
            }
        }
        // When none of these cells is on screen, no set starts and its listener never runs.
        if (animators.isEmpty()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new ReorderAnimatorListener(this));
        set.start();
    }

    private static AnimatorSet createTranslationAnimations(View view, float startX, float endX,
            float startY, float endY) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationX", startX, endX),
                ObjectAnimator.ofFloat(view, "translationY", startY, endY));
        return set;
    }

    /**
     * Shrinks the cell away, then removes its item from the adapter and slides the cells after it
     * back by one slot (ReorderPreDrawListener).
     */
    public void removeItemAnimation(final int position) {
        View view = getChildAt(position - getFirstVisiblePosition());
        // A cell off screen is removed at once, without shrinking.
        if (view == null) {
            removeItemAt(position);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        // Scale and fade to zero over 200 ms; removal waits for the end.
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeItemAt(position);
            }
        });
        set.start();
    }

    private void removeItemAt(int position) {
        // Needs the adapter to be a DragAdapterListener; the pre-draw listener then slides the
        // later cells into place before the next frame is drawn.
        mDragAdapter.removeItem(position);
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, position));
    }
}
