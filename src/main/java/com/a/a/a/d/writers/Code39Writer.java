package com.a.a.a.d.writers;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;
import com.syderix.engine.layout.symbology.BarcodeModel;

/**
 * Writes Code 39: '*', then nine elements per character (five bars and four spaces, three of them
 * wide), then '*', with a narrow space between characters. The mod 43 check character is optional.
 */
public class Code39Writer extends BarcodeModel {
    private static int NARROW = 1;
    private static int WIDE = 2;
    private static int ELEMENTS_PER_CHAR = 9;
    /**
     * A character's position here is its value, both for PATTERNS and for the mod 43 sum. The
     * string holds 43 characters.
     */
    private static String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    /**
     * Indexed like CHARS; bit 8 is the first element, a set bit a wide one.
     */
    private static int[] PATTERNS = {0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013,
            0x112, 0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184,
            0x0C4, 0x0A8, 0x0A2, 0x08A, 0x02A};
    /**
     * This is the pattern for the '*' delimiter. '*' is not in CHARS, so isValidChar rejects it in
     * the data.
     */
    private static int START_STOP = 0x094;

    public Code39Writer() {
        this.id = 3;
        this.ratio = 3.0f;
        this.leftZone = ZONE_NORMAL;
        this.rightZone = ZONE_NORMAL;
        this.topZone = ZONE_NORMAL;
        this.bottomZone = ZONE_NORMAL;
        this.gap = 1;
        this.orientation = 0;
    }

    /**
     * Start and stop add nine elements each, e.g. "AB" needs (2 + 2) * 9 = 36 elements.
     */
    private int encodedLength(int[] data) {
        return (data.length + 2) * ELEMENTS_PER_CHAR;
    }

    /**
     * Writes the nine elements of one character and returns the next free index; the last bar is
     * followed by the gap unless it ends the symbol.
     */
    private int writeCharacter(LayoutState[] layout, int index, int pattern, boolean stop) {
        for (int i = 0; i < ELEMENTS_PER_CHAR; i++) {
            layout[index].setKind(i % 2 == 0 ? LayoutState.BAR : LayoutState.SPACE);
            // Shifting by (8 - i) reads bit 8 for element 0, down to bit 0 for element 8.
            layout[index].setUnits((pattern >> (ELEMENTS_PER_CHAR - 1 - i) & 1) == 1 ? WIDE : NARROW);
            // Only the ninth element, a bar, can carry the gap. The closing delimiter has none.
            layout[index].setGapAfter(i == ELEMENTS_PER_CHAR - 1 && !stop);
            index++;
        }
        return index;
    }

    @Override
    protected boolean isValidChar(int ch) {
        // Only characters listed in CHARS pass, so lower-case letters and '*' are rejected.
        return ch < 128 && CHARS.indexOf(ch) >= 0;
    }

    @Override
    public int[] prepareData(int[] data) {
        return SequenceParser.keepTextCodes(data);
    }

    @Override
    public Symbol[] createSymbols(int[] data, boolean addChecksum) {
        Symbol[] symbols = {new Symbol()};
        // When addChecksum is true, the displayed text includes the check character.
        symbols[0].text = CharCodes.decode(addChecksum ? addChecksum(data) : data);
        symbols[0].type = this.symbolType;
        return symbols;
    }

    /**
     * Appends the character whose value is the sum of the values mod 43, e.g. "AB" (10 + 11)
     * gives 'L'.
     */
    @Override
    public int[] addChecksum(int[] data) {
        int sum = 0;
        for (int c : data) {
            // Each code must be in CHARS, because indexOf returns -1 otherwise and lowers the sum.
            sum += CHARS.indexOf(c);
        }
        return CharCodes.append(data, CHARS.charAt(sum % 43));
    }

    @Override
    public int[] getEncodedData(SequenceParser data) {
        return data.selectCodes(true);
    }

    @Override
    public LayoutState[] buildElements(int[] data) {
        LayoutState[] layout = new LayoutState[encodedLength(data)];
        for (int i = 0; i < layout.length; i++) {
            layout[i] = new LayoutState();
        }
        int index = writeCharacter(layout, 0, START_STOP, false);
        for (int c : data) {
            // No check character is added here. It must already be in data if it is wanted.
            index = writeCharacter(layout, index, PATTERNS[CHARS.indexOf(c)], false);
        }
        writeCharacter(layout, index, START_STOP, true);
        return layout;
    }
}
