/*
 * Draws an image button whose background is a rounded rectangle with a bottom shadow strip, and
 * which plays a growing colored circle under the icon on touch. init turns the styled attributes
 * into a ButtonAttributes holder and builds a StateListDrawable background from it. It also sets
 * up the paint for the circle. On ACTION_DOWN, onTouchEvent centres the circle and starts one of
 * two animator sets, which write paintX, paintY, radius and the paint color through the Property
 * objects. onDraw then paints the circle between the background and the icon.
 */
package com.leo.browser.framework.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import com.cool1.coolbrowser.R;

/**
 * 这个button能够对点击做出反应，例如水波效果
 */
public class MaterialButton extends ImageButton implements	UiMarker {

    /**
     * Created once per view and reused, so onThemeChange re-runs init with the same holder and
     * skips the XML attributes.
     */
    private ButtonAttributes attributes;
    Paint backgroundPaint;
    float paintX, paintY;
    float radius;
    /**
     * Each ObjectAnimator below writes its value through one of these Property objects rather than
     * by reflection on a setter name.
     */
    private Property mPaintXProperty = new PaintXProperty(this, Float.class, "paintX");
    private Property mPaintYProperty = new PaintYProperty(this, Float.class, "paintY");
    private Property mRadiusProperty = new RadiusProperty(this, Float.class, "radius");
    private Property mBackgroundColorProperty = new BackgroundColorProperty(this, Integer.class, "bg_color");

    private static ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    private static final long ANIMATION_TIME = 600;
    /**
     * Shadow height in pixels, read from shadowHeight; it stays 0 when no attributes are given and
     * keeps its last value across onThemeChange.
     */
    private int bottom;

    public MaterialButton(Context context) {
        super(context);
        init(null, 0);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Padding is saved first because setBackgroundDrawable takes the drawable's own padding,
        // here the shadow padding; it is restored after the background is set.
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int paddingBottom = getPaddingBottom();

        if (this.attributes == null) {
            this.attributes = new ButtonAttributes(this, getResources());
        }

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MaterialButton, defStyle, 0);
            int styleId = a.getResourceId(R.styleable.MaterialButton_materialStyle, ButtonAttributes.DEFAULT_STYLE_RES);
            attributes.applyStyle(styleId, getResources());
            attributes.setIconNormal(a.getString(R.styleable.MaterialButton_iconNormal));
            attributes.setIconPressed(a.getString(R.styleable.MaterialButton_iconPressed));
            attributes.setIconDisabled(a.getString(R.styleable.MaterialButton_iconDisabled));
            attributes.setShapeType(a.getInt(R.styleable.MaterialButton_shapeType, 0));
            attributes.setStrokeWidth(a.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0));
            attributes.setRoundRipple(a.getBoolean(R.styleable.MaterialButton_roundRipple, true));
            attributes.setTouchAnimated(a.getBoolean(R.styleable.MaterialButton_touchAnimated, true));
            bottom = a.getDimensionPixelSize(R.styleable.MaterialButton_shadowHeight, bottom);
            a.recycle();
        }

        Drawable backRestingRect = new ShapeDrawable(new RoundRectShape(
                attributes.getCornerRadii(), null, null));
        Paint rectPaint = ((ShapeDrawable) backRestingRect).getPaint();

        rectPaint.setColor(attributes.getColor(3));


        Drawable backShadowRect = new ShapeDrawable(new RoundRectShape(
                attributes.getCornerRadii(), null, null));

        rectPaint = ((ShapeDrawable) backShadowRect).getPaint();
        rectPaint.setColor(attributes.getColor(0));


        // Padding the shadow layer's bottom by bottom insets the next layer in the LayerDrawable,
        // so a strip of color 0 that many pixels high shows below the front rectangle.
        LayerDrawable shadowRectDrawable = null;
        ((ShapeDrawable) backShadowRect).setPadding(0, 0, 0, bottom);

        Drawable[] layers = new Drawable[]{backShadowRect, backRestingRect};
        shadowRectDrawable = new LayerDrawable(layers);

        Drawable disabledRect = new ShapeDrawable(new RoundRectShape(
                attributes.getCornerRadii(), null, null));

        rectPaint = ((ShapeDrawable) disabledRect).getPaint();
        rectPaint.setColor(attributes.getColor(3));

        Drawable disabledShadowRect = new ShapeDrawable(new RoundRectShape(
                attributes.getCornerRadii(), null, null));

        rectPaint = ((ShapeDrawable) disabledShadowRect).getPaint();
        rectPaint.setColor(attributes.getColor(2));

        // The disabled shadow has no padding, so the front rectangle covers it and no shadow strip
        // shows.
        LayerDrawable shadowDisabledRectDrawable = null;
        Drawable[] disabledLayers = new Drawable[]{disabledShadowRect, disabledRect};
        shadowDisabledRectDrawable = new LayerDrawable(disabledLayers);

        StateListDrawable states = new StateListDrawable();

        // Static pressed and focused backgrounds are added only when the touch circle is off,
        // since the circle is the feedback otherwise.
        if (!attributes.isTouchAnimated()) {

            Drawable backClickRect = new ShapeDrawable(new RoundRectShape(
                    attributes.getCornerRadii(), null, null));

            rectPaint = ((ShapeDrawable) backClickRect).getPaint();
            rectPaint.setColor(attributes.getColor(1));

            Drawable backClickbackShadowRect = new ShapeDrawable(new RoundRectShape(
                    attributes.getCornerRadii(), null, null));

            rectPaint = ((ShapeDrawable) backClickbackShadowRect).getPaint();
            rectPaint.setColor(attributes.getColor(0));


            LayerDrawable shadowClickRectDrawable = null;
            // When pressed, the shadow strip is half the resting height, e.g. 8 px at rest becomes
            // 4 px.
            if (bottom != 0) {
                ((ShapeDrawable) backClickbackShadowRect).setPadding(0, 0, 0, bottom/2);
            }
            Drawable[] clickLayers = new Drawable[]{backClickbackShadowRect, backClickRect};
            shadowClickRectDrawable = new LayerDrawable(clickLayers);

            states.addState(new int[]{android.R.attr.state_pressed,
                            android.R.attr.state_enabled},
                    shadowClickRectDrawable);
            states.addState(new int[]{android.R.attr.state_focused,
                            android.R.attr.state_enabled},
                    shadowClickRectDrawable);
        }

        // StateListDrawable uses the first entry that matches, so the pressed and focused entries
        // must come before this plain enabled one.
        states.addState(new int[]{android.R.attr.state_enabled}, shadowRectDrawable);

        states.addState(new int[]{-android.R.attr.state_enabled},
                shadowDisabledRectDrawable);

        setBackgroundDrawable(states);

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // radius starts at 0, so nothing shows until an animation grows the circle.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(attributes.getColor(0));

    }

    /**
     * Grows the circle while moving it to the centre and blending color 0 into color 3. For 200 x
     * 80 with paintY 40: radius 40 to 80 over 600 ms, with the vertical move done in 180 ms.
     */
    private void startMoveRoundAnimator() {

        float height = getHeight();
        float width = getWidth();

        float longSide, shortSide;
        if (height < width) {
            longSide = width;
            shortSide = height;
        } else {
            longSide = height;
            shortSide = width;
        }

        float startRadius, endRadius;

        // For a tall 80 x 200 button with paintY 100: shortSide/2 is 40, so startRadius is 100 and
        // endRadius is 80, which takes the branch below.
        if (shortSide/2 > paintY) {
            startRadius = shortSide - paintY;
        } else {
            startRadius = paintY;
        }

        endRadius = longSide*0.8f/2;

        long duration = ANIMATION_TIME;

        float f = 0.3f;
        // the circle would already cover the button: start smaller and run faster
        if (startRadius > endRadius) {
            f = 1f;
            duration = 390;

            // Continuing 80 x 200: the radius runs from 48 to 100 over 390 ms, and the vertical
            // move uses the whole 390 ms because f is 1.
            startRadius = endRadius * 0.6f;
            endRadius = endRadius / 0.8f;
        }

        ObjectAnimator paintPropertyX = ObjectAnimator.ofFloat(this, mPaintXProperty, paintX, width/2);
        paintPropertyX.setDuration(duration);


        ObjectAnimator paintPropertyY = ObjectAnimator.ofFloat(this, mPaintYProperty, paintY, height/2);
        paintPropertyY.setDuration((long) (f * duration));

        ObjectAnimator paintPropertyRadius = ObjectAnimator.ofFloat(this, mRadiusProperty, startRadius, endRadius);
        paintPropertyRadius.setDuration(duration);


        ObjectAnimator paintPropertyColor = ObjectAnimator.ofObject(this, mBackgroundColorProperty,
                argbEvaluator, attributes.getColor(0), attributes.getColor(3));
        paintPropertyColor.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(paintPropertyX, paintPropertyY, paintPropertyRadius, paintPropertyColor);
        set.setInterpolator(ANIMATION_INTERPOLATOR);
        set.start();

    }

    private void startRoundAnimator() {
        float height = getHeight();
        float width = getWidth();

        float longSide, shortSide;
        if (height < width) {
            longSide = width;
            shortSide = height;
        } else {
            longSide = height;
            shortSide = width;
        }

        float f, radius;
        // The start radius f is 1.15 times the larger vertical distance, and the end radius is
        // 0.85 times the larger horizontal one, each measured against the short and long sides.
        if (shortSide/2 > paintY) {
            f = shortSide - paintY;
            f = 1.15f * f;
        } else {
            f = paintY;
            f = 1.15f * f;
        }

        if (longSide/2 > paintX) {
            radius = longSide - paintX;
            radius = 0.85f * radius;
        } else {
            radius = paintX;
            radius = 0.85f * radius;
        }

        long duration = ANIMATION_TIME;

        // For 200 x 80 centred at (100, 40): f is 46, radius is 85, and the base duration is 1110
        // ms.
        duration = (long) (duration * 1.85f);
        if (f > radius) {
            f = radius * 0.6f;
            radius = radius / 0.8f;
            duration = duration / 2;
        }

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator paintPropertyRadius = ObjectAnimator.ofFloat(this, mRadiusProperty, f, radius);

        ObjectAnimator paintPropertyColor = ObjectAnimator.ofObject(this, mBackgroundColorProperty,
                argbEvaluator, attributes.getColor(1), attributes.getColor(2));

        set.playTogether(paintPropertyRadius, paintPropertyColor);
        // Duration scales with the end radius's share of the long side: 1110 / 200 * 85 is 471.75,
        // cut to 471 ms for the 200 x 80 case.
        set.setDuration((long) (duration/longSide * radius));
        set.setInterpolator(ANIMATION_INTERPOLATOR);
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background drawable is drawn before onDraw, and super.onDraw draws the icon
        // afterwards, so the circle lands between them.
        canvas.save();
        canvas.drawCircle(paintX, paintY, radius, backgroundPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Rebuilds the background drawables from the current ButtonAttributes colors without reading
     * XML attributes again.
     */
    public void onThemeChange() {
        init(null, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The circle always starts at the view centre, not at the touch point, and only
        // ACTION_DOWN on an enabled view starts it.
        if (attributes.isTouchAnimated() && event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            this.paintX = getWidth()/2;
            this.paintY = getHeight()/2;

            if (attributes.isMoveAnimation()) {
                startMoveRoundAnimator();
            } else {
                startRoundAnimator();
            }
        }

        // The event is always passed on, so clicks and pressed state work as in a plain
        // ImageButton.
        return super.onTouchEvent(event);
    }

}
