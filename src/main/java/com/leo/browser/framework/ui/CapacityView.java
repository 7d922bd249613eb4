/*
 * Draws a horizontal pill-shaped gauge: a dark full-width track with a fill in the app's default
 * colour, whose width is the set fraction of the view. The gauge starts half full.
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

public class CapacityView extends View {

  private float mPercent = 0.5f;
  private Context mContext;

  public CapacityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int color = Color.argb(0, 50, 50, 50);
    canvas.drawColor(color);
    Paint p = new Paint();
    p.setAntiAlias(true);
    RectF r1 = new RectF(0, 0, getWidth(), getHeight());
    // The fill width is the view width times mPercent; for example 0.25 on a 200px view fills
    // 50px. A corner radius of half the height rounds both ends.
    RectF r2 = new RectF(0, 0, getWidth() * mPercent, getHeight());
    p.setColor(Color.rgb(50, 50, 50));
    canvas.drawRoundRect(r1, getHeight() / 2, getHeight() / 2, p);
    p.setColor(mContext.getResources().getColor(R.color.default_color));
    canvas.drawRoundRect(r2, getHeight() / 2, getHeight() / 2, p);
  }

  /**
   * postInvalidate schedules the redraw, so this can be called from a non-UI thread.
   */
  public void setCapacityPercent(float percent) {
    mPercent = percent;
    postInvalidate();
  }
}
