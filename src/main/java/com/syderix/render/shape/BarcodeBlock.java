/*
 * Lays out and paints one barcode as nested boxes: the block holds a border box, the border holds
 * a padding box, and the padding holds a BarGroup of bars plus a TextBlock of readable symbols.
 * encodeSymbol and encodeSupplement turn model output into Bar objects, and attachItems ties text
 * symbols to those bar arrays. applyPadding and applyStyle push sizes into the children, and
 * layoutContent then measures the boxes from the inside out. layoutBlock fits the result into an
 * available area, and drawBlock paints it into a target rectangle, rotated about its center.
 */
package com.syderix.render.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.app.cache.SequenceParser;
import com.syderix.engine.layout.symbology.BarcodeModel;
import com.fennovex.barcode.android.AndroidColor;
import com.fennovex.barcode.android.AndroidFont;

public class BarcodeBlock extends Box {
    private static final boolean TRACE = false;
    private Padding padding;
    private Border border;
    private TextBlock text;
    private BarGroup bars;
    /**
     * Module width multiplier. It is passed to bars.setModuleWidth and scales the ten-module
     * padding; fitBlock and centerBlock replace it with the integer scale that fits the available
     * width.
     */
    public int moduleWidth;
    /**
     * Bar height passed to setBarHeight. fitBlock adds leftover height to it, while centerBlock
     * replaces it with a height multiple.
     */
    public int moduleHeight;
    public int offsetLeft;
    public int offsetTop;
    public int extraWidth;
    public int extraHeight;
    public int padBottom, padLeft, marginLeft, marginRight;
    /**
     * Handed unchanged to bars.setQuietZone in applyStyle and not assigned anywhere in this class,
     * so it stays 0 unless set from outside.
     */
    public int quietZone;
    public int gap;
    public int minWidth;
    public int minHeight;
    /**
     * Border style 1 uses borderWidth for the left and right insets and borderSpacing for the top
     * and bottom; style 2 uses only the spacing.
     */
    public int borderWidth;
    public int borderSpacing;
    public AndroidColor foreground;
    public AndroidColor background;
    public AndroidFont font;
    private static final String FONT_NAME;
    private static final String LABEL;
    private static final AndroidFont DEFAULT_FONT;
    private BarcodeModel model;
    private int borderStyle;
    private int paddingStyle;
    private boolean withChecksum;
    private boolean showText;
    private static final AndroidColor DEFAULT_COLOR;
    /**
     * Starts with a 1-pixel module, 80-pixel bars and black on white. No model is attached yet, so
     * the encode methods return 4096 until setModel runs.
     */
    public BarcodeBlock() {
        super();
        boolean flag = Symbol.enabled;
        this.bars = new BarGroup();
        this.padding = new Padding();
        this.border = new Border();
        this.text = new TextBlock();
        this.model = null;
        this.borderStyle = 0;
        this.paddingStyle = 0;
        this.withChecksum = false;
        this.showText = true;

        this.font = new AndroidFont(FONT_NAME, 0, 9);
        this.moduleWidth = 1;
        this.moduleHeight = 80;
        this.offsetLeft = 0;
        this.offsetTop = 0;
        this.extraWidth = 0;
        this.extraHeight = 0;
        this.gap = 0;
        this.minWidth = 32;
        this.minHeight = 80;
        this.borderWidth = 3;
        this.borderSpacing = 3;
        this.foreground = AndroidColor.black;
        this.background = AndroidColor.white;
        // With Symbol.enabled set, each construction flips the shared static
        // BarcodeModel.reversed, so two constructions restore it. layoutContent reads that flag.
        if (flag) {
            BarcodeModel.reversed = !BarcodeModel.reversed;
        }


    }

    /**
     * Positions the nested boxes without changing their sizes. The border goes at the offset, the
     * padding inside the border's left and top insets, and the bars inside the padding's insets.
     * With border insets 3 and padding insets 10, offset (0, 5) puts the padding at (3, 8) and the
     * bars at (13, 18).
     */
    private void setOffsets(int offsetLeft, int offsetTop) {
        this.border.setLeftInt(offsetLeft);
        this.border.setTopInt(offsetTop);
        this.padding.setLeftInt(border.getLeft() + this.border.insetLeft);
        this.padding.setTopInt(border.getTop() + this.border.insetTop);

        this.bars.setLeftInt(padding.getLeft() + padding.insetLeft);
        this.bars.setTopInt(padding.getTop() + padding.insetTop);
    }


    /**
     * Paints from the outside in so each fill covers the one before: block color, then border,
     * then padding, then bars and text. With the default colors from resetColors, the black border
     * shows only as a frame as wide as its insets around the white padding. Children are stored
     * relative to the block, so the block's left and top are added to each rectangle.
     */
    private void drawBackground(Canvas g, Paint p) {
        color.updatePaint(p);
        p.setStyle(Paint.Style.FILL);
        RectF bound1 = new RectF(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getHeight());
        g.drawRect(bound1, p);


        // A border or padding box with zero width or height is skipped.
        if (border.getWidth() > 0 && border.getHeight() > 0) {
            border.color.updatePaint(p);
            p.setStyle(Paint.Style.FILL);
            RectF bound = new RectF(getLeft() + border.getLeft(), getTop() + border.getTop(), getLeft() + border.getLeft() + border.getWidth(), getTop() + border.getTop() + border.getHeight());
            g.drawRect(bound, p);
        }
        if (padding.getWidth() > 0 && padding.getHeight() > 0) {

            padding.color.updatePaint(p);
            p.setStyle(Paint.Style.FILL);
            RectF bound = new RectF(getLeft() + padding.getLeft(), getTop() + padding.getTop(), getLeft() + padding.getLeft() + padding.getWidth(), getTop() + padding.getTop() + padding.getHeight());
            g.drawRect(bound, p);
        }

        bars.draw(g, p, getLeft(), getTop());
        if (showText) {
            // The font goes onto the shared Paint only after the bars are drawn, and only when
            // text is shown.
            font.updatePaint(p);
            text.draw(g, p, this.getLeft(), this.getTop());
        }


    }


    /**
     * Fits a linear symbol into the available area. It first lays out at a base size, scales the
     * module width to the largest whole multiple that fits, adjusts the bar height to the target
     * height, and turns whatever is left over into padding. Each change is followed by applyStyle
     * and layoutContent so the next getWidth or getHeight reflects it.
     */
    private void fitBlock(int availableWidth, int availableHeight, boolean fitWidth, boolean fitHeight) {
        boolean flag = Symbol.enabled;
        // When fitWidth is false and a width is given, measuring starts from a 1-pixel module.
        // When fitHeight is false and a height is given, it starts from 10-pixel bars.
        if (!fitWidth && availableWidth > 0) {
            moduleWidth = 1;
        }
        if (!fitHeight && availableHeight > 0) {
            moduleHeight = 10;
        }
        applyStyle();
        layoutContent();
        int requiredWidth;
        widthDone:
        {
            if (!fitWidth && availableWidth > 0) {
                // With 250 pixels available and a base width of 60, moduleCount is 4 and 250 - 240
                // = 10 pixels remain as padding.
                int moduleCount = availableWidth / getWidth();
                requiredWidth = availableWidth - getWidth() * moduleCount;
                padding.setMultiplier(moduleCount, 1);
                border.setMultiplier(moduleCount, moduleCount);
                // The odd pixel goes to the right: a remainder of 11 gives 5 on the left and 6 on
                // the right.
                this.padding.insetLeft += requiredWidth / 2;
                this.padding.insetRight += requiredWidth / 2 + requiredWidth % 2;
                this.moduleWidth = moduleCount;
                applyStyle();
                layoutContent();
                if (!flag) {
                    break widthDone;
                }
            }

            // Reached when the scaling branch did not run, or when Symbol.enabled is set. A block
            // narrower than the target is centered by splitting the difference over the side
            // paddings.
            if (availableWidth > getWidth()) {
                requiredWidth = availableWidth - getWidth();
                this.padding.insetLeft += requiredWidth / 2;
                this.padding.insetRight += requiredWidth / 2 + requiredWidth % 2;
                applyStyle();
                layoutContent();
            }
        }

        if (!fitHeight && availableHeight > 0) {
            // The variable is reused for the height difference. A 100-pixel target with a 70-pixel
            // block grows the bars by 30, and a taller block gives a negative value that shrinks
            // them.
            requiredWidth = availableHeight - getHeight();
            if (requiredWidth != 0) {
                this.moduleHeight += requiredWidth;
                applyStyle();
                layoutContent();
            }

            if (!flag) {
                return;
            }
        }

        // Spare height is split over the top and bottom padding. The layout is then run again, and
        // any gap still left is added to the bottom padding alone, with one more layout.
        if (availableHeight > getHeight()) {
            requiredWidth = availableHeight - getHeight();
            this.padding.insetTop += requiredWidth / 2;
            this.padding.insetBottom += requiredWidth / 2 + requiredWidth % 2;
            applyStyle();
            layoutContent();
            requiredWidth = availableHeight - getHeight();
            this.padding.insetBottom += requiredWidth;
            applyStyle();
            layoutContent();
        }

    }

    /**
     * Used for grid symbols. It measures at a 1-pixel module and 1-pixel height, picks whole
     * multiples that fit (forced to 1 when Symbol.enabled is set), and centers the rest. The
     * module sizes are set last, after the padding is adjusted.
     */
    private void centerBlock(int width, int height, boolean fitWidth, boolean fitHeight) {
        boolean enable = Symbol.enabled;
        int newWidth;
        if (!fitWidth && width > 0) {
            this.moduleWidth = 1;
        }

        if (!fitHeight && height > 0) {
            this.moduleHeight = 1;
        }

        applyStyle();
        layoutContent();
        int multipleWidth;
        if (!fitWidth && width > 0) {
            // Integer division gives the largest whole multiple that fits: a width of 250 over a
            // base of 60 gives 4.
            multipleWidth = width / getWidth();
            if (enable) {
                multipleWidth = 1;
            }
        } else {
            multipleWidth = 1;
        }

        int multipleHeight;
        if (!fitHeight && height > 0) {
            multipleHeight = height / getHeight();
            if (enable) {
                multipleHeight = 1;
            }
        } else {
            multipleHeight = 1;
        }

        // The remainder is 250 - 60 * 4 = 10 in that example. It is clamped at 0 so a block larger
        // than the area never gets negative padding.
        newWidth = width - getWidth() * multipleWidth;
        if (newWidth <= 0) {
            newWidth = 0;
        }

        int newHeight = height - getHeight() * multipleHeight;
        if (newHeight <= 0) {
            newHeight = 0;
        }

        this.padding.setMultiplier(multipleWidth, multipleHeight);
        this.border.setMultiplier(multipleWidth, multipleHeight);
        this.padding.insetLeft += newWidth / 2;
        this.padding.insetRight += newWidth / 2 + newWidth % 2;

        // spread the remaining height above and below the bars
        alignDone:
        {
            // Alignments 101, 102 and 103 all split spare height evenly, with the odd pixel at the
            // bottom. Any other alignment leaves the top and bottom padding as they were.
            if (model.getAlignment() == 102 || model.getAlignment() == 103) {
                this.padding.insetTop += newHeight / 2;
                this.padding.insetBottom += newHeight / 2 + newHeight % 2;
                if (!enable) {
                    break alignDone;
                }
            }
            if (model.getAlignment() == 101) {
                this.padding.insetTop += newHeight / 2;
                this.padding.insetBottom += newHeight / 2 + newHeight % 2;
            }
        }
        if (!fitWidth && width > 0) {
            this.moduleWidth = multipleWidth;
        }

        if (!fitHeight && height > 0) {
            this.moduleHeight = multipleHeight;
        }

        // applyStyle runs here without layoutContent, so the block's stored width and height still
        // reflect the 1-pixel pass until layoutContent runs again.
        applyStyle();
    }

    /**
     * Math.random() times 1000, truncated, gives 0 to 999. Of those values, 334 are multiples of
     * 3, so the result is true about a third of the time.
     */
    private boolean randomCheck() {
        return (int) (Math.random() * 1000.0D) % 3 == 0;

    }


    /**
     * XOR is its own inverse, so running the same key sequence twice restores the input. The array
     * is changed in place before the interned String is built.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        // each character is XORed with a repeating five-value key
        while (len > i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return (new String(chars)).intern();
    }

    /**
     * Returns the literal's characters. Only a one-character input has its first char XORed with
     * 0x12; empty and longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String chars) {
        int len;
        char[] chs = chars.toCharArray();
        len = chs.length;
        if (len >= 2 || len == 0) {
            return chs;
        }
        chs[0] ^= 0x12;
        return chs;
    }

    static {
        // Static initializers run in textual order, so FONT_NAME is set before DEFAULT_FONT is
        // built from it. Every instance constructor also reads FONT_NAME.
        FONT_NAME = decodeString(decodeChars(""));
        LABEL = decodeString(decodeChars(""));
        DEFAULT_FONT = new AndroidFont(FONT_NAME, 0, 11);
        DEFAULT_COLOR = AndroidColor.decode(decodeString(decodeChars("")));
    }

    /**
     * Returns 4096 with no model and 0 otherwise. The checksum is added to the encoded data before
     * both builds, so bars.primary (one Bar per LayoutState, in order) and bars.grid both include
     * it. Either array keeps its old value when the model returns null or an empty result.
     */
    public int encodeSymbol(SequenceParser data) {
        boolean flag = Symbol.enabled;
        if (this.model == null) {
            return 4096;
        }
        int encodedData[] = model.getEncodedData(data);
        if (withChecksum) {
            encodedData = model.addChecksum(encodedData);
        }
        LayoutState writer[] = model.buildElements(encodedData);
        if (writer != null && writer.length > 0) {
            this.bars.primary = new Bar[writer.length];
            int x = 0;
            while (x < writer.length) {

                this.bars.primary[x] = new Bar();
                this.bars.primary[x].layout = writer[x];
                x++;
                if (flag) {
                    break;
                }

            }
        }


        LayoutState grid[][] = model.createGrid(encodedData);
        if (grid != null && grid.length > 0) {
            // Every row of the Bar matrix takes the width of grid row 0, so no model row may be
            // longer than row 0.
            this.bars.grid = new Bar[grid.length][grid[0].length];
            int x = 0;
            while (x < grid.length) {
                int y = 0;
                while (y < grid[x].length) {
                    this.bars.grid[x][y] = new Bar();
                    this.bars.grid[x][y].layout = grid[x][y];
                    y++;
                    if (flag) {
                        break;
                    }

                }

                x++;
                if (flag) {
                    break;
                }
            }

        }

        return 0;

    }


    /**
     * Returns 4096 with no model and 256 when the model yields no supplement elements, in which
     * case bars.secondary keeps its old value. Otherwise it returns 0 after wrapping each element
     * in a Bar.
     */
    public int encodeSupplement(int[] data) {
        boolean flag = Symbol.enabled;
        if (model == null) {
            return 4096;
        }

        LayoutState elements[] = model.buildSupplementElements(data, 1);
        if (elements != null && elements.length > 0) {

            bars.secondary = new Bar[elements.length];
            int x = 0;
            while (x < elements.length) {
                bars.secondary[x] =  new Bar();
                bars.secondary[x].layout = elements[x];
                x++;
                if (flag) {
                    break;
                }

            }

            return 0;

        }

        return 256;

    }

    /**
     * Bar and space colors come from the foreground and background fields, which are black and
     * white by default. Block, border, padding and text colors are fixed.
     */
    public void resetColors() {
        this.color = AndroidColor.white;
        this.border.color = AndroidColor.black;
        this.padding.color =  AndroidColor.white;
        this.bars.setBarColor(foreground);
        this.bars.setSpaceColor(background);

        this.text.color = AndroidColor.black;


    }

    /**
     * A block not yet laid out has zero width or height, so the matching available size is ignored
     * and neither fit pass scales that axis.
     */
    public void layoutBlock(int availableWidth, int availableHeight, boolean fitWidth, boolean fitHeight) {
        if (getWidth() <= 0) {
            availableWidth = 0;
        }

        if (getHeight() <= 0) {
            availableHeight = 0;
        }

        // Blocks without a grid use fitBlock and grid blocks use centerBlock; when Symbol.enabled
        // is set, both run.
        if (bars.grid == null || bars.grid.length == 0) {
            fitBlock(availableWidth, availableHeight, fitWidth, fitHeight);
            if (!Symbol.enabled) {
                return;
            }
        }

        centerBlock(availableWidth, availableHeight, fitWidth, fitHeight);
    }

    /**
     * Moves and resizes the block to the target rectangle, then rotates the canvas about its
     * center: position 1 gives 90 degrees, 2 gives 180 and 3 gives 270, and any other value gives
     * no rotation. Each path calls save before and restore after, so the rotation does not reach
     * later drawing on the canvas.
     */
    public void drawBlock(Canvas g, Paint p, int position, RectF shapeOptions) {
        boolean flag = Symbol.enabled;
        this.setLeft(shapeOptions.left);
        this.setTop(shapeOptions.top);
        // The block takes the target's size, so its background fills the whole rectangle while the
        // children keep their laid-out positions.
        this.setWidth(shapeOptions.width());
        this.setHeight(shapeOptions.height());


        float originalX = shapeOptions.centerX();
        float originalY = shapeOptions.centerY();


        g.save();
        if (position == 1) {
            g.rotate(90.0F, originalX, originalY);
            if (!flag) {
                drawBackground(g, p);
                g.restore();
                return;
            }
        }

        if (position == 2) {
            g.rotate(180.0F, originalX, originalY);
            if (!flag) {
                drawBackground(g, p);
                g.restore();
                return;
            }
        }

        if (position == 3) {
            g.rotate(270.0F, originalX, originalY);
        }

        drawBackground(g, p);
        g.restore();
    }

    public void setModel(BarcodeModel model) {
        this.model = model;
    }

    /**
     * Each requested option is passed through the model, which returns the value actually used.
     * There is no null check, so setModel must run first.
     */
    public void setStyleFlags(boolean showChecksum, int paddingStyle, int borderStyle, boolean showText) {
        this.withChecksum = this.model.checksumFlag(showChecksum);
        this.paddingStyle = this.model.paddingMode(paddingStyle);
        this.borderStyle = this.model.borderMode(borderStyle);
        this.showText = this.model.showTextFlag(showText);
    }

    /**
     * Does nothing unless text is shown. Each symbol records the bar array it belongs to at this
     * moment, so encodeSymbol and encodeSupplement must run first; otherwise the owners point at
     * arrays those methods later replace. If no primary symbols come back, items keeps its
     * previous value.
     */
    public void attachItems(int[] primary, int[] secondary) {
        boolean flag = Symbol.enabled;
        if (this.showText) {
            Symbol[] txt1 = this.model.createSymbols(primary, this.withChecksum);
            Symbol[] txt2 = this.model.createSymbols(secondary, this.withChecksum, 1);

            int x;
            if (txt1 != null && txt1.length > 0) {
                if (txt2 != null && txt2.length > 0) {
                    this.text.items = new Symbol[txt1.length + txt2.length];

                    x = 0;
                    while (x < txt1.length) {
                        this.text.items[x] = txt1[x];
                        this.text.items[x].owner = this.bars.primary;
                        x++;
                        if (flag) {
                            break;
                        }
                    }

                    // Supplement symbols follow the primary ones. With 12 primary and 5 supplement
                    // symbols, slots 12 to 16 take txt2[0] to txt2[4].
                    x = txt1.length;
                    while (x < this.text.items.length) {
                        this.text.items[x] = txt2[x - txt1.length];
                        this.text.items[x].owner = this.bars.secondary;
                        x++;
                        if (flag) {
                            break;
                        }
                    }

                    if (!flag) {
                        return;
                    }
                }

                // Reached when there is no supplement text, or when Symbol.enabled is set; items
                // then holds only the primary symbols.
                this.text.items = new Symbol[txt1.length];
                x = 0;

                while (x < this.text.items.length) {
                    this.text.items[x] = txt1[x];
                    this.text.items[x].owner = this.bars.primary;
                    ++x;
                    if (flag) {
                        return;
                    }
                }

            }
        }

    }

    /**
     * Pushes the module size and the model's scaling values into the bars, and the font into the
     * text. Sizes only change once layoutContent runs afterwards.
     */
    public void applyStyle() {
        bars.setModuleWidth(moduleWidth);
        float scx = this.model.getScaleX();
        if (scx > 0) {
            // The height is truncated to an int: a scale of 15 with module width 2 gives 30-pixel
            // bars.
            this.bars.setBarHeight((int) (scx * this.moduleWidth));
            if (Symbol.enabled) {
                this.bars.setBarHeight(this.moduleHeight);
            }
        } else {
            this.bars.setBarHeight(this.moduleHeight);
        }

        this.bars.setScaleMode(this.model.getPadScale());
        this.bars.setScale(this.model.getHeightScale());
        this.bars.setRatio(this.model.getRatio());
        // The ratio is truncated to an int, so 0.25 times 80 gives 20.
        this.bars.setHeightRatio((int) (this.model.getBarHeightRatio() * this.moduleHeight));
        this.bars.setQuietZone(quietZone);
        this.text.font = font;
    }

    /**
     * The parameters are not read. The switches use the paddingStyle and borderStyle fields stored
     * by setStyleFlags, so that call must come first.
     */
    public void applyPadding(boolean showChecksum, int paddingStyle, int borderStyle, boolean showText) {
        int b;
        boolean flag = Symbol.enabled;

        // Ten modules of padding: 10 pixels at module width 1 and 30 at width 3. Style 1 pads all
        // four sides, style 2 only left and right, and any other style none.
        int p = 10 * this.moduleWidth;

        b = 10 * this.moduleWidth;
        switch (this.paddingStyle) {
            case 1:
                this.padding.insetLeft = p;
                this.padding.insetRight = p;
                this.padding.insetTop = b;
                this.padding.insetBottom = b;
                if (!flag) {
                    break;
                }
            case 2:
                this.padding.insetLeft = p;
                this.padding.insetRight = p;
                this.padding.insetTop = 0;
                this.padding.insetBottom = 0;
                if (!flag) {
                    break;
                }
            default:
                this.padding.insetLeft = 0;
                this.padding.insetRight = 0;
                this.padding.insetTop = 0;
                this.padding.insetBottom = 0;
        }

        switch (this.borderStyle) {
            case 1:
                this.border.insetLeft = this.borderWidth;
                this.border.insetRight = this.borderWidth;
                this.border.insetTop = this.borderSpacing;
                this.border.insetBottom = this.borderSpacing;
                if (!flag) {
                    break;
                }
            case 2:
                this.border.insetLeft = 0;
                this.border.insetRight = 0;
                this.border.insetTop = this.borderSpacing;
                this.border.insetBottom = this.borderSpacing;
                if (!flag) {
                    break;
                }
            default:
                this.border.insetLeft = 0;
                this.border.insetRight = 0;
                this.border.insetTop = 0;
                this.border.insetBottom = 0;
        }

    }

    /**
     * Measures from the inside out: bars, then padding (insets plus bars), then border (insets
     * plus padding), then the block (the border's size). Bars of 95x80 with padding insets 10 and
     * border insets 3 give a 115x100 padding box and a 121x106 block.
     */
    public void layoutContent() {
        boolean flag = Symbol.enabled;
        this.setOffsets(0, 0);
        this.bars.layout();
        this.text.resetColors();
        padding.setWidthInt(padding.insetLeft + bars.getWidth() + padding.insetRight);
        padding.setHeightInt(padding.insetTop + bars.getHeight() + padding.insetBottom);

        border.setWidthInt(border.insetLeft + padding.getWidth() + border.insetRight);
        border.setHeightInt(border.insetTop + padding.getHeight() + border.insetBottom);

        text.layout();

        this.setWidthInt(border.getWidth());
        this.setHeightInt(border.getHeight());
        int neededHeight;
        // A text top of -12 moves the border and everything inside it down 12 pixels, and the
        // block grows by 12.
        if (this.text.bounds != null && this.text.bounds.top < 0.0F) {
            //нам нужно учесть для бара дополнительный отступ сверху
            neededHeight = (int) (0.0F - this.text.bounds.top);
            this.setOffsets(0, neededHeight);
            this.bars.layout();
            this.text.layout();
            this.setHeightInt(neededHeight + this.border.getHeight());

        }

        if (this.text != null && this.showText) {
            neededHeight = 0;
            if (this.text.items != null) {
                // Only item 0 is checked, which makes the block at least as tall as the first
                // symbol's bottom edge; items must hold at least one entry when it is non-null.
                neededHeight = this.text.items[0].getTop() + this.text.items[0].getHeight();
            }

            if (getHeight() < neededHeight) {
                this.setHeightInt(neededHeight);
            }

            // When BarcodeModel.reversed is set, each layout with text shown flips the shared
            // Symbol.enabled, which the other methods read on entry.
            if (BarcodeModel.reversed) {
                Symbol.enabled = !flag;
            }
        }

    }

    public BarcodeModel getModel() {
        return this.model;
    }

}
