/*
 * Holds a MaterialButton's style. The constructor loads the default array, and applyStyle can be
 * called again to replace the colors and the radius; the setters store values parsed from XML. The
 * button reads its colors by index through getColor and its outline through getCornerRadii.
 */
package com.leo.browser.framework.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.cool1.coolbrowser.R;

import java.util.Arrays;

/**
 * The look of a MaterialButton: four colors and the corner radius from a style array, plus the
 * values given in XML. Colors: 0 shadow and feedback start, 1 pressed face and round feedback
 * start, 2 disabled shadow and round feedback end, 3 face and moving feedback end.
 */
final class ButtonAttributes {
    static final int DEFAULT_STYLE_RES = R.array.material_button_default;
    /** Shape type 1 rounds the corners fully; 0 keeps the style's corner radius. */
    static final int SHAPE_ROUND = 1;

    final MaterialButton button;
    /**
     * Always four entries, so getColor with an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] colors = new int[4];
    private float cornerRadius;
    private String iconNormal;
    private String iconPressed;
    private String iconDisabled;
    private int shapeType;
    private int strokeWidth;
    /**
     * Both start true, so a button that sets neither animates on touch and keeps a round ripple.
     */
    private boolean roundRipple = true;
    private boolean touchAnimated = true;

    ButtonAttributes(MaterialButton button, Resources res) {
        this.button = button;
        applyStyle(DEFAULT_STYLE_RES, res);
    }

    /**
     * Reads the four colors and the corner radius from an array resource.
     */
    final void applyStyle(int styleId, Resources res) {
        TypedArray a = res.obtainTypedArray(styleId);
        for (int i = 0; i < colors.length; i++) {
            // The style array must keep the colors at 0 to 3 and the radius at 4; a missing color
            // reads as 0, fully transparent.
            colors[i] = a.getColor(i, 0);
        }
        // getDimension converts to pixels, and a missing radius gives 0, square corners.
        cornerRadius = a.getDimension(4, 0);
        a.recycle();
    }

    final int getColor(int index) {
        return colors[index];
    }

    /**
     * Eight radii for RoundRectShape. A round shape uses a radius larger than any button, which
     * the shape scales down to a pill or circle.
     */
    final float[] getCornerRadii() {
        float[] radii = new float[8];
        // The eight entries are the x and y radius of each of the four corners, all equal here.
        Arrays.fill(radii, shapeType == SHAPE_ROUND ? 10000f : cornerRadius);
        return radii;
    }

    final void setIconNormal(String icon) {
        this.iconNormal = icon;
    }

    final void setIconPressed(String icon) {
        this.iconPressed = icon;
    }

    final void setIconDisabled(String icon) {
        this.iconDisabled = icon;
    }

    final void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    final void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    final void setRoundRipple(boolean roundRipple) {
        this.roundRipple = roundRipple;
    }

    final void setTouchAnimated(boolean touchAnimated) {
        this.touchAnimated = touchAnimated;
    }

    final boolean isTouchAnimated() {
        return touchAnimated;
    }

    /**
     * A button without round ripple moves its feedback circle to the centre as it grows.
     */
    final boolean isMoveAnimation() {
        return !roundRipple;
    }
}
