/*
 * Exposes MaterialButton's paintX field as a float Property, so animators can read and write it on
 * any button passed in as the target object.
 */
package com.leo.browser.framework.ui;

import android.util.Property;

final class PaintXProperty extends Property {
    final MaterialButton button;

    PaintXProperty(MaterialButton button, Class cls, String str) {
        super(cls, str);
        this.button = button;
    }

    @Override
    public final Object get(Object object) {
        // The value is boxed as a Float, and set expects a Float back.
        return Float.valueOf(((MaterialButton) object).paintX);
    }

    @Override
    public final void set(Object object, Object value) {
        ((MaterialButton) object).paintX = ((Float) value).floatValue();
    }
}
