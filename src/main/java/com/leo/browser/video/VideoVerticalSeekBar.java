/*
 * Turns the standard horizontal SeekBar into a vertical one: measurement and size callbacks swap
 * width and height, drawing rotates the canvas, and touches set progress directly from the
 * vertical position.
 */
package com.leo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VideoVerticalSeekBar extends SeekBar {

    public VideoVerticalSeekBar(Context context) {
        super(context);
    }

    public VideoVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures as if rotated: the width and height specs are passed swapped, and the result is
     * swapped back.
     */
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Rotating by -90 degrees and shifting by the height draws the horizontal bar upright with its
     * start at the bottom.
     */
    protected void onDraw(Canvas c) {
        c.rotate(-90.0f);
        c.translate((float) (-getHeight()), 0.0f);
        super.onDraw(c);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Top maps to max and bottom to zero: with max 100 and height 200, a touch at y =
                // 50 gives 100 - 25 = 75.
                setProgress(getMax() - ((int) (((float) getMax()) * event.getY() / ((float) getHeight()))));
                break;
        }
        return true;
    }

    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Calls onSizeChanged again so the swapped size is handed to the superclass after each
        // progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
