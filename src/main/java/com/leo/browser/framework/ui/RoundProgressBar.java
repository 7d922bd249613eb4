/*
 * Draws a full background ring in mCircleColor and, on top of it, an arc in mCircleProgressColor
 * whose sweep is the progress's share of 360 degrees. Each setter stores its value and asks for a
 * redraw.
 */
package com.leo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cool1.coolbrowser.R;
import com.leo.browser.util.UrlUtils;

/**
 * Ring that fills clockwise from the top with the progress, 0 to 100. The ring and the filled arc
 * each have their own color.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mCircleColor = Color.rgb(220, 220, 220);
    private int mCircleProgressColor;
    /**
     * A 3 dp stroke, converted to pixels once, at construction.
     */
    private float mRoundWidth = UrlUtils.dpToPx(3.0f);
    private int mProgress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleProgressColor = context.getResources().getColor(R.color.default_color);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the outline, so insetting the oval by half its width keeps the
        // ring inside the view.
        float half = mRoundWidth / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCircleColor);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(mCircleProgressColor);
        // -90 starts the arc at the top. Progress 25 sweeps 360 * 25 / 100 = 90 degrees, a quarter
        // ring, and the float product keeps fractional degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }

    /**
     * Clamped to 0..100; postInvalidate allows calls from any thread.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setCircleProgressColor(int color) {
        mCircleProgressColor = color;
        postInvalidate();
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        postInvalidate();
    }
}
