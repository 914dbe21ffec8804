/*
 * Places and paints the human-readable text of a symbol. layout puts each Symbol just below the
 * lowest of its owner bars, spanning from the first of those bars to the last, and gathers the
 * union of all the boxes in bounds. draw then centres each text inside its box. layout must run
 * after the bars are placed and before draw, because draw reads the positions that layout sets.
 * Both passes skip items that have no owner bars.
 */
package com.syderix.render.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fennovex.barcode.android.AndroidFont;

/**
 * The human-readable text: each Symbol centred under the bars it belongs to.
 */
class TextBlock extends Box {
    public Symbol[] items;
    public AndroidFont font;
    /** What the text covers. */
    public RectF bounds;

    /** Gives each item this block's colour. */
    public void resetColors() {
        if (items != null) {
            for (Symbol item : items)
                item.color = color;
        }
    }

    /** Places each item under its bars. */
    public void layout() {
        // Cleared first so that a pass with no items, no font or no owned items leaves bounds null
        // instead of keeping the previous extent.
        bounds = null;
        if (items == null || font == null)
            return;
        Paint paint = new Paint();
        font.updatePaint(paint);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (Symbol item : items) {
            if (item.owner == null || item.owner.length == 0)
                continue;
            Bar first = item.owner[0];
            Bar last = item.owner[item.owner.length - 1];
            int bottom = 0;
            for (Bar bar : item.owner)
                bottom = Math.max(bottom, bar.getTop() + bar.getHeight());
            item.setLeftInt(first.getLeft());
            // Two dots of clearance below the bars. For example, a bar with top 10 and height 50
            // puts the text top at 62.
            item.setTopInt(bottom + 2);
            item.setWidthInt(last.getLeft() + last.getWidth() - first.getLeft());
            // The ascent is negative, so descent minus ascent gives the full line height, rounded
            // up.
            item.setHeightInt((int) Math.ceil(metrics.descent - metrics.ascent));
            RectF box = new RectF(item.getBounds());
            if (bounds == null)
                bounds = box;
            else
                bounds.union(box);
        }
    }

    public void draw(Canvas g, Paint p, int x, int y) {
        if (items == null)
            return;
        p.setTextAlign(Paint.Align.CENTER);
        for (Symbol item : items) {
            if (item.owner == null || item.owner.length == 0)
                continue;
            item.color.updatePaint(p);
            // The baseline is the box top minus the negative ascent, so the glyph tops meet the
            // top that layout set.
            g.drawText(item.text, x + item.getLeft() + item.getWidth() / 2f,
                    y + item.getTop() - p.getFontMetrics().ascent, p);
        }
        // Puts back left alignment so later users of the passed Paint are not left with centred
        // text.
        p.setTextAlign(Paint.Align.LEFT);
    }
}
