/*
 * Lays out standard 2 of 5, where each digit is encoded on its own as five bar widths and every
 * element is a bar separated by gaps. Digits are framed by a start and a stop pattern. No check
 * digit is ever added.
 */
package com.a.a.a.d.writers;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;
import com.syderix.engine.layout.symbology.BarcodeModel;

public class Standard2Of5Writer extends BarcodeModel {
    private static int NARROW = 1;
    private static int WIDE = 2;
    private static int DIGIT_WIDTH = 5;
    private static char[] DIGIT_CHARS = "0123456789".toCharArray();
    /**
     * Start and stop are three bars each; digit rows are indexed by digit value, with widths 1 or
     * 2.
     */
    private static int[] START_PATTERN = new int[]{WIDE, WIDE, NARROW};
    private static int[] STOP_PATTERN = new int[]{WIDE, NARROW, WIDE};
    private static int[][] DIGIT_PATTERNS = new int[][]{new int[]{NARROW, NARROW, WIDE, WIDE, NARROW}, new int[]{WIDE, NARROW, NARROW, NARROW, WIDE}, new int[]{NARROW, WIDE, NARROW, NARROW, WIDE}, new int[]{WIDE, WIDE, NARROW, NARROW, NARROW}, new int[]{NARROW, NARROW, WIDE, NARROW, WIDE}, new int[]{WIDE, NARROW, WIDE, NARROW, NARROW}, new int[]{NARROW, WIDE, WIDE, NARROW, NARROW}, new int[]{NARROW, NARROW, NARROW, WIDE, WIDE}, new int[]{WIDE, NARROW, NARROW, WIDE, NARROW}, new int[]{NARROW, WIDE, NARROW, WIDE, NARROW}};

    public Standard2Of5Writer() {
        this.id = 2;
        this.ratio = 3.0f;
        this.leftZone = ZONE_SHORT;
        this.rightZone = ZONE_NORMAL;
        this.topZone = ZONE_NORMAL;
        this.bottomZone = ZONE_NORMAL;
        this.gap = 2;
        this.orientation = 0;
    }

    /**
     * Three start bars, three stop bars and five per digit: "12" gives 16 elements.
     */
    private int encodedLength(int[] data) {
        return (START_PATTERN.length + STOP_PATTERN.length) + (data.length * DIGIT_WIDTH);
    }

    /**
     * Every element is written as a bar, so spacing between bars comes only from the gap flags.
     * Returns the next free index.
     */
    private int writeElements(LayoutState[] writeSymbols, int index, int[] elements, boolean reverse) {
        boolean bFlipCheck = Interleaved2Of5Writer.toggleFlag;
        int count = index;
        int i = 0;
        while (i < elements.length) {
            writeSymbols[count].setKind(LayoutState.BAR);
            writeSymbols[count].setUnits(elements[i]);
            // With reverse set, the last element of the pattern has no gap after it; every other
            // element has one.
            writeSymbols[count].setGapAfter(i < elements.length - 1 ? true : !reverse);
            i++;
            count++;
            if (bFlipCheck) {
                return count;
            }
        }
        return count;
    }

    @Override
    protected boolean isValidChar(int ch) {
        return ch >= 48 && ch <= 57;
    }

    @Override
    public final int[] prepareData(int[] data) {
        return SequenceParser.keepTextCodes(data);
    }

    @Override
    public Symbol[] createSymbols(int[] data, boolean addChecksum) {
        Symbol[] createSymbols = {new Symbol()};
        createSymbols[0].text = CharCodes.decode(data);
        createSymbols[0].type = this.symbolType;
        return createSymbols;
    }

    @Override
    public final int[] addChecksum(int[] data) {
        // Returns the same array it was given, so no check digit is ever appended.
        return data;
    }

    @Override
    public int[] getEncodedData(SequenceParser data) {
        return data.selectCodes(true);
    }

    @Override
    public LayoutState[] buildElements(int[] data) {
        boolean bFlipCheck = Interleaved2Of5Writer.toggleFlag;
        LayoutState[] writeSymbols = new LayoutState[encodedLength(data)];
        int symbolIndex = 0;
        int i = 0;
        while (i < writeSymbols.length) {
            writeSymbols[i] = new LayoutState();
            i++;
            if (bFlipCheck) {
                break;
            }
        }
        // Start, then one pattern per digit in order, then stop. Stop is written with reverse set,
        // so the symbol's last bar has no gap after it.
        int sourceIndex = writeElements(writeSymbols, 0, START_PATTERN, false);
        for (int i2 = 0; i2 < data.length; i2++) {
            int digit = data[i2] - 48;
            if ((digit >= 0) | (digit <= 9)) {
                symbolIndex = writeElements(writeSymbols, sourceIndex, DIGIT_PATTERNS[digit], false);
            } else {
                symbolIndex = sourceIndex;
            }
            sourceIndex = symbolIndex;
            if (bFlipCheck) {
                break;
            }
        }
        sourceIndex = writeElements(writeSymbols, sourceIndex, STOP_PATTERN, true);
        return writeSymbols;
    }
}
