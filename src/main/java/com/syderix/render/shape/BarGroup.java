package com.syderix.render.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fennovex.barcode.android.AndroidColor;

/**
 * The bars of a symbol, laid out from their LayoutStates: each is a BAR or a SPACE, units its
 * width in narrow units (a wide unit is ratio narrow ones when ratio is set), and an element with
 * a gap after it is followed by a one-unit space. A 2-D grid is laid out as square modules.
 */
class BarGroup extends Box {
    public Bar[] primary;
    public Bar[] secondary;
    public Bar[][] grid;
    private int moduleWidth = 1;
    private int barHeight;
    private int heightRatio;
    private float ratio;
    private float scale = 1f;
    private float scaleMode;
    private int quietZone;
    private AndroidColor barColor = AndroidColor.black;
    private AndroidColor spaceColor = AndroidColor.white;

    public void setModuleWidth(int moduleWidth) {
        // At least 1, so no bar or grid module has zero width.
        this.moduleWidth = Math.max(1, moduleWidth);
    }

    /** The height of a full bar. */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleMode(float scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setQuietZone(int quietZone) {
        this.quietZone = quietZone;
    }

    public void setBarColor(AndroidColor color) {
        barColor = color;
    }

    public void setSpaceColor(AndroidColor color) {
        spaceColor = color;
    }

    /**
     * Lays the bars out from the group's own place in the block and colours them; the group takes
     * the size they cover.
     */
    public void layout() {
        // A positive heightRatio takes the place of barHeight.
        int height = heightRatio > 0 ? heightRatio : barHeight;
        int width = 0;
        if (primary != null) {
            int x = 0;
            for (Bar bar : primary) {
                LayoutState state = bar.layout;
                // With ratio set, every element wider than one unit draws as ratio units, whatever
                // its own width.
                float units = ratio > 0 && state.getUnits() > 1 ? ratio : state.getUnits();
                // Rounded per element; ratio 2.5 at module width 1 draws 3, so the total can
                // differ from units times moduleWidth.
                int w = Math.round(units * moduleWidth);
                place(bar, x, 0, w, barHeight(state, height), state.getKind() == LayoutState.BAR);
                x += w;
                if (state.hasGapAfter())
                    x += moduleWidth;
            }
            width = x;
        } else if (grid != null) {
            for (int row = 0; row < grid.length; row++) {
                for (int col = 0; col < grid[row].length; col++)
                    place(grid[row][col], col * moduleWidth, row * moduleWidth, moduleWidth, moduleWidth,
                            grid[row][col].layout.getKind() == LayoutState.BAR);
            }
            // Needs a non-empty first row; modules are square, so the height follows the row
            // count.
            width = grid[0].length * moduleWidth;
            height = grid.length * moduleWidth;
        }
        // With neither bars nor grid the width is 0 and the height stays the bar height.
        setWidthInt(width);
        setHeightInt(height);
    }

    private int barHeight(LayoutState state, int height) {
        // Default mode draws the full height; other modes scale it by the element's scale and the
        // group's.
        if (state.getVerticalMode() == LayoutState.VERTICAL_DEFAULT)
            return height;
        return Math.round(height * state.getScale() * scale);
    }

    private void place(Bar bar, int x, int y, int w, int h, boolean dark) {
        // Positions are taken from the group's current left and top, so the group must be placed
        // before layout runs.
        bar.setLeftInt(getLeft() + x);
        bar.setTopInt(getTop() + y);
        bar.setWidthInt(w);
        bar.setHeightInt(h);
        bar.color = dark ? barColor : spaceColor;
    }

    public void draw(Canvas g, Paint p, int x, int y) {
        if (primary != null) {
            for (Bar bar : primary)
                bar.draw(g, p, x, y);
        } else if (grid != null) {
            for (Bar[] row : grid) {
                for (Bar bar : row)
                    bar.draw(g, p, x, y);
            }
        }
    }
}
