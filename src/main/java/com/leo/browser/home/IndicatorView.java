/*
 * Draws one dot per page plus a highlighted dot placed by a fraction of the width, so the
 * highlight can sit between dots while the gallery scrolls. Both setters store that fraction and
 * call invalidate so onDraw repaints.
 */
package com.leo.browser.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Page dots under the home gallery: one dot per page and a focus dot on the page shown, which
 * follows the gallery while it scrolls.
 */
public class IndicatorView extends View {
    private int mCount;
    /** Scroll position as a fraction of the whole gallery width, e.g. 0.5 is page 1 of 2. */
    private float mFocusX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, int count, int curIndex) {
        super(context);
        mCount = count;
        setCurIndex(curIndex);
    }

    public void setCurIndex(int index) {
        // With 4 pages, index 1 gives 0.25; a count of 0 gives 0 instead of dividing by zero.
        mFocusX = mCount > 0 ? (float) index / mCount : 0;
        invalidate();
    }

    public void setFocusChangeX(float x) {
        mFocusX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        // Each page owns an equal slot of the width; its dot sits in the slot's middle.
        float slot = (float) getWidth() / mCount;
        // Width 300, 3 pages and height 40 give slot 100 and radius 10.
        float radius = Math.min(slot, getHeight()) / 4;
        float cy = getHeight() / 2f;
        mPaint.setColor(0x80888888);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(slot * i + slot / 2, cy, radius, mPaint);
        }
        mPaint.setColor(0xff2a7ae2);
        // 0.5 with 2 pages lands on the middle of slot 1; it is drawn last, so it covers the plain
        // dot there.
        canvas.drawCircle(mFocusX * mCount * slot + slot / 2, cy, radius, mPaint);
    }
}
