/*
 * Float animator property for MaterialButton's radius field, the counterpart of
 * BackgroundColorProperty.
 */
package com.leo.browser.framework.ui;

import android.util.Property;

/**
 * Property exposing MaterialButton.radius as a boxed Float so an animator can drive it. Each set
 * redraws the button.
 */
final class RadiusProperty extends Property {
    /**
     * get and set use the object they are given, and neither reads this stored button.
     */
    final MaterialButton button;

    RadiusProperty(MaterialButton button, Class cls, String str) {
        super(cls, str);
        this.button = button;
    }

    @Override
    public final Object get(Object object) {
        return Float.valueOf(((MaterialButton) object).radius);
    }

    /**
     * The value must be a Float; any other Number type throws ClassCastException.
     */
    @Override
    public final void set(Object object, Object value) {
        ((MaterialButton) object).radius = ((Float) value).floatValue();
        ((MaterialButton) object).invalidate();
    }
}
