/*
 * Base rectangle for every drawn shape: a RectF of bounds plus a fill color, white unless one is
 * given. The left and top setters move the box and keep its size, while the width and height
 * setters move only the right or bottom edge. Position and size can therefore be set in either
 * order.
 */
package com.syderix.render.shape;

import android.graphics.RectF;

import com.fennovex.barcode.android.AndroidColor;

class Box {
    private RectF bounds;
    public AndroidColor color;

    public Box() {

        bounds = new RectF(0, 0, 0, 0);
        color = AndroidColor.white;
    }


    public Box(int x, int y, int width, int height) {
        // Takes a width and height, not right and bottom edges: Box(2, 3, 10, 5) spans 2 to 12
        // across and 3 to 8 down.
        bounds = new RectF(x, y, x + width, y + height);
        color = AndroidColor.white;

    }

    public Box(AndroidColor color) {
        bounds = new RectF(0, 0, 0, 0);
        this.color = color;
    }


    public void setLeft(float value) {
        float s = bounds.right - bounds.left;
        bounds.left = value;
        bounds.right = bounds.left + s;

    }

    public void setLeftInt(int value) {
        float s = bounds.right - bounds.left;
        bounds.left = value;
        bounds.right = bounds.left + s;

    }

    /**
     * The int getters truncate toward zero, so a left of 3.7 reads 3 and a left of -0.5 reads 0.
     */
    public int getLeft() {
        return (int) (bounds.left);
    }

    public void setTop(float value) {

        float s = bounds.bottom - bounds.top;//высота
        bounds.top = value;
        bounds.bottom = bounds.top + s;//нижняя граница с учетом отступа
    }

    public void setTopInt(int value) {
        float s = bounds.bottom - bounds.top;//высота
        bounds.top = value;
        bounds.bottom = bounds.top + s;//нижняя граница с учетом отступа
    }

    public int getTop() {
        return (int) (bounds.top);
    }

    public void setWidth(float value) {
        bounds.right = bounds.left + value;

    }

    public void setWidthInt(int value) {
        bounds.right = bounds.left + value;

    }

    public int getWidth() {
        return (int) (bounds.width());
    }

    public void setHeight(float value) {
        bounds.bottom = bounds.top + value;

    }

    public void setHeightInt(int value) {
        bounds.bottom = bounds.top + value;

    }

    public int getHeight() {
        return (int) (bounds.height());
    }

    /**
     * Returns the live RectF, so any change made through it alters this box.
     */
    public RectF getBounds() {
        return bounds;
    }
}
