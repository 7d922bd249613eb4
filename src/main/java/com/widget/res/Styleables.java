package com.widget.res;

import com.cool1.coolbrowser.R;

/**
 * Attribute arrays for obtainStyledAttributes, in the index order the views read them. The
 * attributes are declared in this order, so their ids ascend as the framework requires.
 */
public final class Styleables {

    /**
     * 0 style (an array resource of colors and corner radius), 1-3 normal, pressed and disabled
     * icon names, 4 shape type, 5 stroke width, 6 round ripple, 7 touch animated, 8 shadow height.
     */
    public static final int[] MaterialButtonStyleable = {
            R.attr.materialStyle,
            R.attr.iconNormal,
            R.attr.iconPressed,
            R.attr.iconDisabled,
            R.attr.shapeType,
            R.attr.strokeWidth,
            R.attr.roundRipple,
            R.attr.touchAnimated,
            R.attr.shadowHeight
    };
}
