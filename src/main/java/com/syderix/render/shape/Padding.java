package com.syderix.render.shape;

/**
 * Space between a frame and what it holds, in dots on each side.
 */
class Padding extends Box {
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;

    /** Scales the side insets by horizontal and the top and bottom ones by vertical. */
    public void setMultiplier(int horizontal, int vertical) {
        // Multiplies the current insets, so repeated calls compound; a multiplier of 0 clears
        // them.
        insetLeft *= horizontal;
        insetRight *= horizontal;
        insetTop *= vertical;
        insetBottom *= vertical;
    }
}
