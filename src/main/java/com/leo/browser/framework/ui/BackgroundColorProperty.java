/*
 * Animator property that connects an ObjectAnimator to MaterialButton's backgroundPaint color; the
 * class and name passed in go straight to Property.
 */
package com.leo.browser.framework.ui;

import android.util.Property;

/**
 * Property exposing the color of MaterialButton's feedback circle as a boxed Integer so an
 * animator can drive it. Each set redraws the button.
 */
final class BackgroundColorProperty extends Property {
    /**
     * get and set work on the object they are given, never on this stored button, so one instance
     * can animate any MaterialButton.
     */
    final MaterialButton button;

    BackgroundColorProperty(MaterialButton button, Class cls, String str) {
        super(cls, str);
        this.button = button;
    }

    @Override
    public final Object get(Object object) {
        return Integer.valueOf(((MaterialButton) object).backgroundPaint.getColor());
    }

    /**
     * The value must be an Integer color.
     */
    @Override
    public final void set(Object object, Object value) {
        ((MaterialButton) object).backgroundPaint.setColor(((Integer) value).intValue());
        ((MaterialButton) object).invalidate();
    }
}
