/*
 * Adds a window-count label on top of MaterialButton: setWindowCount stores the text, and onDraw
 * paints it after the button's circle and icon.
 */
package com.leo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.leo.browser.util.UrlUtils;

public class MultiWindowButtonView extends MaterialButton {
	private String  mWindowCount = "1";
	private int mtextColor = Color.rgb(117, 117 ,117);
	public MultiWindowButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint mpaint = new Paint();
		mpaint.setTextSize(UrlUtils.dpToPx(15.0f));
		mpaint.setColor(mtextColor);
		
		// The text starts width/18 left of centre, with its baseline width/25 below centre, using
		// integer division: 90 x 90 gives (40, 48).
		canvas.drawText(mWindowCount,getWidth()/2 - getWidth()/18, getHeight()/2 + getWidth()/25, mpaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A redraw is requested on every touch event, so the label is painted again while the
		// touch circle animates.
		postInvalidate();
		return super.onTouchEvent(event);
	}
	
	public void setWindowCount(int count) {
		mWindowCount = String.valueOf(count);
		postInvalidate();
	}

}
