package com.syderix.render.shape;

public class LayoutState {
    public final static int ALIGN_START = 0;
    private int align = ALIGN_START;
    public final static int ALIGN_END = 1;

    public final static int VERTICAL_DEFAULT = 0;
    public final static int VERTICAL_FIXED = 1;
    public final static int VERTICAL_SCALE = 2;
    public final static int VERTICAL_WIDTH = 3;
    public final static int VERTICAL_HEIGHT = 4;

    private int verticalMode = VERTICAL_DEFAULT;
    private float minScale = 1.0f;
    private float scale = 1.0f;
    private boolean visible = false;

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

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getVerticalMode() {
        return verticalMode;
    }

    public void setVerticalMode(int verticalMode) {
        this.verticalMode = verticalMode;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getScale() {
        return scale;
    }

}
