/*
 * Describes one element the model hands to a Bar: whether it is a bar or a space, how its vertical
 * size is chosen, a units value, a scale factor, and whether a gap follows it.
 */
package com.syderix.render.shape;

public class LayoutState {
    public final static int BAR = 0;
    /**
     * Defaults to BAR (0); SPACE is 1.
     */
    private int kind = BAR;
    public final static int SPACE = 1;

    public final static int VERTICAL_DEFAULT = 0;
    public final static int VERTICAL_FIXED = 1;
    public final static int VERTICAL_SCALE = 2;
    public final static int VERTICAL_WIDTH = 3;
    public final static int VERTICAL_HEIGHT = 4;

    /**
     * Each of the three mode-setting scale helpers picks a mode and stores its factor in the
     * single scale field, so a later call overwrites the earlier factor. setScale changes only the
     * factor and keeps the mode.
     */
    private int verticalMode = VERTICAL_DEFAULT;
    private float units = 1.0f;
    private float scale = 1.0f;
    private boolean gapAfter = false;

    /**
     * Static, so all instances share one value; nothing in this class changes it.
     */
    public static int count = 0;

    public LayoutState() {
    }

    public void setWidthScale(float width) {
        verticalMode = VERTICAL_WIDTH;
        scale = width;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleMode(float heightRatio) {
        verticalMode = VERTICAL_SCALE;
        scale = heightRatio;
    }

    public void setHeightScale(float canvasScale) {
        verticalMode = VERTICAL_HEIGHT;
        scale = canvasScale;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public boolean hasGapAfter() {
        return gapAfter;
    }

    public void setGapAfter(boolean gapAfter) {
        this.gapAfter = gapAfter;
    }

    public int getVerticalMode() {
        return verticalMode;
    }

    public void setVerticalMode(int verticalMode) {
        this.verticalMode = verticalMode;
    }

    public float getUnits() {
        return units;
    }

    public void setUnits(float units) {
        this.units = units;
    }

    public float getScale() {
        return scale;
    }

}
