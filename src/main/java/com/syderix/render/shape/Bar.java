/*
 * Draws one filled rectangle of the symbol in its own color, offset by the origin the parent
 * passes in. Each instance holds the LayoutState the model produced for one element. A static
 * initializer builds a three-entry string table: each literal's characters pass through the same
 * cycling XOR before being interned.
 */
package com.syderix.render.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class Bar extends Box {
    /**
     * Filled once during class initialization and never reassigned afterwards.
     */
    private static final String[] strings;

    static {
        String[] values = new String[3];

        // each character is XORed with a repeating five-value key
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int key;
            // The key depends only on index % 5, so index 0 and index 5 both use 83 and index 6
            // uses 93.
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // intern() returns the pooled instance, so equal results share one String object.
        values[0] = (new String(chars)).intern();

        // The second and third entries repeat the loop after chars, length and index are reset.
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        values[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        values[2] = (new String(chars)).intern();

        strings = values;
    }

    /**
     * Set by BarcodeBlock to the element it wraps; null until then, and draw does not read it.
     */
    public LayoutState layout = null;

    public Bar() {

    }

    /**
     * Bounds are relative to the parent origin, so a bar at left 4 drawn with x 10 fills from 14
     * to 14 plus its width.
     */
    public void draw(Canvas g, Paint paint, int x, int y) {
        color.updatePaint(paint);
        // The caller passes one Paint through all shapes, so the style is set here instead of
        // assumed.
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(x + getLeft(), y + getTop(), x + getLeft() + getWidth(), y + getTop() + getHeight());
        g.drawRect(rect, paint);


    }
}
