/*
 * Lays its children out as full-size pages in a horizontal strip and scrolls between them.
 * onInterceptTouchEvent takes a clearly horizontal drag away from the children, and onTouchEvent
 * follows the finger and picks a page on release. snapToScreen then moves there, either at once or
 * through the Scroller that computeScroll advances each frame. mLock and mGridDragging, set from
 * outside, switch all touch handling off.
 */
package com.leo.browser.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages of the home screen side by side, each as wide as the gallery; a horizontal swipe moves
 * to the next or previous page. It holds still while it is locked (edit mode) and while the grid
 * on it drags a tile, and it passes the drag's end on to its listener.
 */
public class LeoHomeGallery extends ViewGroup implements GridviewDragListener {
    /**
     * Fling speed in pixels per second, as computeCurrentVelocity(1000) measures it; above it, a
     * release turns the page whatever the position.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int SNAP_DURATION = 300;

    /**
     * Index of the target page; it is updated when a snap begins, not when it ends.
     */
    private int mCurScreen;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mLastMotionX;
    private float mDownX;
    private float mDownY;
    private boolean mIsBeingDragged = false;
    /**
     * True from the start of an animated snap until computeScroll reports its completion, so the
     * listener hears it exactly once.
     */
    private boolean mChangePending = false;
    private boolean mLock = false;
    private boolean mGridDragging = false;
    private HomeGalleryListener mListener;
    private GalleryMoveListener mMoveListener;

    public LeoHomeGallery(Context context, int defaultScreen) {
        super(context);
        mCurScreen = defaultScreen;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDefaultScreen(int screen) {
        mCurScreen = screen;
        // Before the first layout the width is 0 and this scrolls to 0; onLayout later aligns to
        // mCurScreen. No listener is told.
        scrollTo(screen * getWidth(), 0);
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    public void setHomeGalleryListener(HomeGalleryListener listener) {
        mListener = listener;
    }

    public void setMoveListener(GalleryMoveListener listener) {
        mMoveListener = listener;
    }

    /** Holds the gallery on its page until setUnlock. */
    public void setLock() {
        mLock = true;
    }

    public void setUnlock() {
        mLock = false;
    }

    /**
     * Moves to the page, clamped to the pages there are: at once when immediate, else scrolling
     * there. The listener hears of a page change at the start and of its end when it settles.
     */
    public void snapToScreen(int whichScreen, boolean immediate) {
        // With no children the upper bound is -1, and the outer max still yields page 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mListener != null) {
                mListener.onGalleryScreenChanged(getChildAt(whichScreen), whichScreen);
            }
        }
        int targetX = whichScreen * getWidth();
        // Stops a running snap where it is, so the new one starts from the current offset.
        mScroller.forceFinished(true);
        if (immediate) {
            scrollTo(targetX, 0);
            // Completion is reported even when the page did not change, e.g. a snap back to the
            // same page.
            notifyChangeComplete();
        } else {
            mChangePending = true;
            // Example: width 720, scrollX 900 and page 1 give a scroll of -180 pixels over 300 ms.
            mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, SNAP_DURATION);
            invalidate();
        }
    }

    private void notifyChangeComplete() {
        mChangePending = false;
        if (mListener != null) {
            mListener.onGalleryScreenChangeComplete(getChildAt(mCurScreen), mCurScreen);
        }
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each step moves to the Scroller's position and
        // asks for another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mChangePending) {
            notifyChangeComplete();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Fires for every offset change, whether it comes from a finger drag, an animated snap
            // or a layout.
            mListener.onScrollXChanged(l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width, e.g. page 2 of a 720-wide gallery sits at 1440
            // to 2160.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Realigning only while idle keeps a size change from leaving a page half shown, without
        // cutting into a running snap or drag.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    private boolean isHeld() {
        return mLock || mGridDragging || getChildCount() < 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isHeld()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                // A touch that lands on a moving page takes the gesture at once, so the user can
                // catch the page.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a move past the touch slop that is more horizontal than vertical takes the
                // gesture; anything else stays with the grid.
                if (!mIsBeingDragged && dx > mTouchSlop && dx > dy) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                    // The grid must drop a pending long press once the page moves.
                    if (mMoveListener != null) {
                        mMoveListener.onGalleryStartMove();
                    }
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isHeld()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                int maxX = (getChildCount() - 1) * getWidth();
                // Clamped between the first and last page, e.g. 3 pages of 720 allow 0 to 1440.
                int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                scrollTo(newX, 0);
                if (mListener != null) {
                    // The raw delta is passed on even when the clamp kept the page from moving.
                    mListener.onXChange(deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                // A positive velocity is a rightward fling, which goes back one page.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1, false);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1, false);
                } else {
                    // Settles on the page that shows the most, e.g. past half way to the next one.
                    int width = getWidth();
                    // Integer division rounds to the nearest page: width 720 and scrollX 1100 give
                    // (1100 + 360) / 720 = 2, and scrollX 1000 gives 1. A width of 0 keeps the
                    // current page.
                    snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen, false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onGridviewStartDrag() {
        // Set by the grid while it drags a tile; isHeld then ignores touches, so the page stays
        // put.
        mGridDragging = true;
    }

    @Override
    public void onGridviewEndDrag() {
        mGridDragging = false;
        if (mListener != null) {
            mListener.onGridviewEndDrag();
        }
    }
}
