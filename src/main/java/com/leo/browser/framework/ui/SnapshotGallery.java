/*
 * Lays the snapshots out in a row and scrolls itself so that the current one is centred.
 * onInterceptTouchEvent decides whether a gesture is a horizontal swipe or an upward delete drag.
 * onTouchEvent then scrolls the row or moves the selected child, and on release it snaps to a
 * screen or deletes. mScrollState and mIsBeingDragged stop onLayout from re-centring during a
 * scroll or a drag. GalleryListener hears of scroll offsets, drag deltas, screen changes and,
 * through GalleryChangeNotifier and GalleryDeleteListener, of settles and deletions.
 */
package com.leo.browser.framework.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.leo.browser.util.UrlUtils;

/**
 * Horizontal row of tab snapshots, one screen per child. The current screen sits in the middle
 * with its neighbours showing at the sides; a horizontal swipe moves to the next or previous one.
 * Dragging the current snapshot upwards past a quarter of its height (or flinging it up) throws
 * it out and reports the deletion to the listener.
 */
public class SnapshotGallery extends ViewGroup {
    /**
     * Fling speed in pixels per second, from computeCurrentVelocity(1000), above which a release
     * moves one screen or deletes.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int SNAP_DURATION = 300;

    GalleryListener mListener;
    /**
     * Kept within 0 to childCount - 1 by snapToScreen, snapToScreenNoAnim and onLayout, and 0 when
     * there are no children.
     */
    int mCurScreen = 0;
    /**
     * Non-null only while a snap scroll runs; the end listener compares against it to tell a
     * finished snap from a replaced one.
     */
    private ObjectAnimator mSnapAnimator;
    private VelocityTracker mVelocityTracker;
    private ScrollState mScrollState = ScrollState.REST;
    private final int mTouchSlop;
    private final int mGap;
    private float mLastMotionX;
    private float mDownX;
    private float mDownY;
    private boolean mIsBeingDragged = false;
    private boolean mIsDeleteDrag = false;

    public SnapshotGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGap = UrlUtils.dpToPx(16.0f);
    }

    public void setHomeGalleryListener(GalleryListener listener) {
        mListener = listener;
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    public View getSelectedView() {
        return getChildAt(mCurScreen);
    }

    /**
     * Distance between two neighbouring screens: a snapshot's width plus the gap.
     */
    private int getScreenStep() {
        // Every screen uses the first child's width, so snapshots are expected to share one width.
        // With no children the step is 0 and every screen maps to scroll 0.
        return getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() + mGap : 0;
    }

    /**
     * Moves to the screen, clamped to the screens there are: at once when immediate, else
     * scrolling there. The listener hears of a change at the start and of its end once settled.
     */
    public void snapToScreen(int whichScreen, boolean immediate) {
        // With 5 children, 7 becomes 4 and -1 becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mListener != null) {
                mListener.onGalleryScreenChanged(getChildAt(whichScreen), whichScreen);
            }
        }
        int targetX = whichScreen * getScreenStep();
        stopSnap();
        // SCROLLING keeps onLayout from jumping to the target while the animation runs.
        mScrollState = ScrollState.SCROLLING;
        if (immediate) {
            scrollTo(targetX, 0);
            settle();
        } else {
            // ObjectAnimator drives setScrollX from the current offset, so a snap started
            // mid-swipe carries on from where the row is.
            mSnapAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), targetX);
            mSnapAnimator.setDuration(SNAP_DURATION);
            mSnapAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A snap stopped for another one does not settle.
                    if (animation == mSnapAnimator) {
                        mSnapAnimator = null;
                        settle();
                    }
                }
            });
            mSnapAnimator.start();
        }
    }

    private void stopSnap() {
        if (mSnapAnimator != null) {
            // mSnapAnimator is cleared before cancel because cancel fires onAnimationEnd, which
            // must then see a mismatch and skip settle.
            Animator snap = mSnapAnimator;
            mSnapAnimator = null;
            snap.cancel();
        }
    }

    /**
     * Shows the screen at once, telling the listener nothing.
     */
    public void snapToScreenNoAnim(int whichScreen) {
        stopSnap();
        // REST lets a later layout re-centre on this screen.
        mScrollState = ScrollState.REST;
        mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(mCurScreen * getScreenStep(), 0);
    }

    private void settle() {
        mScrollState = ScrollState.REST;
        // GalleryChangeNotifier runs later from the message queue, not inside the animation or
        // touch callback.
        post(new GalleryChangeNotifier(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Fires for every scroll change, whether it comes from a drag, a snap or a layout.
            mListener.onScrollXChanged(l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Screen i is centred when scrolled by i steps. A layout while at rest (after a child was
     * added or removed, say) brings the current screen back to the middle.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int step = getScreenStep();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With width 1000, children 800 wide and a 40-pixel gap, the step is 840. Child 0
            // spans 100 to 900 and child 1 starts at 940, so scrollX 840 centres child 1.
            int left = (width - child.getMeasuredWidth()) / 2 + i * step;
            int top = (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // Skipped while scrolling or dragging, so a layout pass does not yank the row.
        if (mScrollState == ScrollState.REST && !mIsBeingDragged) {
            mCurScreen = Math.max(0, Math.min(mCurScreen, getChildCount() - 1));
            scrollTo(mCurScreen * step, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                mIsDeleteDrag = false;
                // A touch that lands while a snap runs is taken at once as a drag, so the finger
                // catches the moving row.
                mIsBeingDragged = mSnapAnimator != null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mIsBeingDragged && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                } else if (!mIsBeingDragged && -dy > mTouchSlop && -dy > Math.abs(dx) && getSelectedView() != null) {
                    mIsBeingDragged = true;
                    mIsDeleteDrag = true;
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
        // With no snapshots nothing is consumed, so the touches pass on.
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down arriving here was taken by no child; like an intercepted one, it stops
                // any running snap.
                stopSnap();
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDeleteDrag) {
                    // Clamped at 0 so the snapshot only rises; dragging below the starting point
                    // leaves it in place.
                    getSelectedView().setTranslationY(Math.min(0, ev.getY() - mDownY));
                } else {
                    // deltaX is positive when the finger moves left, which scrolls towards later
                    // screens.
                    int deltaX = (int) (mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    int maxX = (getChildCount() - 1) * getScreenStep();
                    // Clamped to the range of the last screen's offset: with 3 screens and step
                    // 840 that is 0 to 1680.
                    scrollTo(Math.max(0, Math.min(maxX, getScrollX() + deltaX)), 0);
                    mScrollState = ScrollState.SCROLLING;
                    if (mListener != null) {
                        mListener.onXChange(deltaX);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = mVelocityTracker.getYVelocity();
                // The tracker is recycled and cleared here, so the next gesture obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                if (mIsDeleteDrag) {
                    mIsDeleteDrag = false;
                    View selected = getSelectedView();
                    // A cancel always springs back. An up deletes when the snapshot was raised by
                    // more than a quarter of its height, for example over 100 for a height of 400,
                    // or was flung upward faster than 600.
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && (-selected.getTranslationY() > selected.getHeight() / 4 || velocityY < -SNAP_VELOCITY)) {
                        deleteSelectedView();
                    } else {
                        ObjectAnimator.ofFloat(selected, "translationY", 0f).start();
                    }
                } else if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    // A rightward fling goes back one screen and a leftward one forward, each only
                    // if such a screen exists; otherwise the nearest screen wins.
                    snapToScreen(mCurScreen - 1, false);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1, false);
                } else {
                    // Settles on the screen nearest the middle, e.g. past half a step to the next.
                    int step = getScreenStep();
                    // With step 840 and scrollX 1300, (1300 + 420) / 840 = 2. A step of 0 keeps
                    // the current screen.
                    snapToScreen(step > 0 ? (getScrollX() + step / 2) / step : mCurScreen, false);
                }
                break;
            default:
                break;
        }
        // Once children exist the whole gesture is consumed, so its later events keep arriving
        // here.
        return true;
    }

    /**
     * Throws the current snapshot out upwards while it fades twice as fast; the listener hears of
     * the deletion when the animation ends.
     */
    private void deleteSelectedView() {
        View selected = getSelectedView();
        // Moving up by its bottom coordinate lifts the snapshot's bottom edge to the gallery's
        // top.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(selected, "translationY", -selected.getBottom());
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(selected, "alpha", 1f, 0f);
        fadeOut.setInterpolator(new DoubleSpeedInterpolator(this));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveOut, fadeOut);
        set.setDuration(SNAP_DURATION);
        set.addListener(new GalleryDeleteListener(this));
        set.start();
    }
}
