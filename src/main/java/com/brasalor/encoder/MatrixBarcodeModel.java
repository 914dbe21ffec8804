package com.brasalor.encoder;

import com.app.cache.SequenceParser;
import com.syderix.engine.layout.symbology.GridBarcodeModel;
import com.syderix.render.shape.LayoutState;

/**
 * Data Matrix (ECC 200), symbology 102. HighLevelEncoder turns the text into codewords; this model
 * picks the smallest square symbol that holds them, pads and interleaves them with their check
 * words (Interleaver), places them in the data regions and frames each region with its finder and
 * clock patterns, as the grid that the renderer draws.
 */
public class MatrixBarcodeModel extends GridBarcodeModel {
    public static boolean debugFlag = false;
    public int elementWidth;

    /**
     * Square symbols: size, data region size, data codewords, check codewords, blocks.
     */
    private static final int[][] SYMBOLS = {
            {10, 8, 3, 5, 1}, {12, 10, 5, 7, 1}, {14, 12, 8, 10, 1}, {16, 14, 12, 12, 1}, {18, 16, 18, 14, 1},
            {20, 18, 22, 18, 1}, {22, 20, 30, 20, 1}, {24, 22, 36, 24, 1}, {26, 24, 44, 28, 1}, {32, 14, 62, 36, 1},
            {36, 16, 86, 42, 1}, {40, 18, 114, 48, 1}, {44, 20, 144, 56, 1}, {48, 22, 174, 68, 1}, {52, 24, 204, 84, 2},
            {64, 14, 280, 112, 2}, {72, 16, 368, 144, 4}, {80, 18, 456, 192, 4}, {88, 20, 576, 224, 4},
            {96, 22, 696, 272, 4}, {104, 24, 816, 336, 6}, {120, 18, 1050, 408, 6}, {132, 20, 1304, 496, 8},
            {144, 22, 1558, 620, 10}};

    private int[] symbol;
    private int[] codewords;
    private boolean[][] placed;
    private boolean[][] bits;

    public MatrixBarcodeModel() {
        this.id = 102;
    }

    /** Encodes the text into codewords and picks the symbol; STATUS_BAD_LENGTH when none holds them. */
    @Override
    public int encode(SequenceParser parser) {
        // A nonzero status from the base check is passed on unchanged.
        int status = super.encode(parser);
        if (status != 0)
            return status;
        HighLevelEncoder encoder = new HighLevelEncoder();
        try {
            encoder.encode(parser);
        } catch (ArrayIndexOutOfBoundsException e) {
            // more codewords than the largest symbol holds
            return STATUS_BAD_LENGTH;
        }
        // The encoder's buffer can be longer than its count, so only the first getCodewordCount()
        // entries are copied.
        codewords = new int[encoder.getCodewordCount()];
        System.arraycopy(encoder.getCodewords(), 0, codewords, 0, codewords.length);
        // SYMBOLS is ordered by rising capacity, so the first fit is the smallest. For example, 20
        // codewords pick the 20x20 symbol, which holds 22.
        for (int[] candidate : SYMBOLS) {
            if (codewords.length <= candidate[2]) {
                symbol = candidate;
                return 0;
            }
        }
        return STATUS_BAD_LENGTH;
    }

    /** The codewords padded to the symbol's capacity, with their check words, interleaved. */
    @Override
    public int[] getEncodedData(SequenceParser parser) {
        int[] padded = Interleaver.padData(codewords, symbol[2]);
        return Interleaver.interleaveData(padded, symbol[3], symbol[0] == 144 ? 10 : symbol[4]);
    }

    /** The symbol's modules: data regions framed by finder and clock patterns; align 0 is dark. */
    @Override
    public LayoutState[][] createGrid(int[] codes) {
        int size = symbol[0];
        int region = symbol[1];
        // Each region carries two border modules per side. For example, 32 / (14 + 2) = 2 regions
        // per side, giving a 28x28 mapping matrix.
        int regions = size / (region + 2);
        int mapping = region * regions;
        place(codes, mapping, mapping);
        LayoutState[][] grid = new LayoutState[size][size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                int r = row % (region + 2);
                int c = col % (region + 2);
                boolean dark;
                // The left column and the bottom row of every region are solid dark, forming the L
                // of the finder pattern.
                if (c == 0 || r == region + 1) {
                    dark = true;
                } else if (r == 0) {
                    // The top row alternates, dark at even columns. Column 0 is already handled
                    // above.
                    dark = c % 2 == 0;
                } else if (c == region + 1) {
                    // The right column alternates, dark at odd rows. Row 0 is already handled
                    // above.
                    dark = r % 2 == 1;
                } else {
                    // This skips the border modules. For example, at size 32, grid row 17 is
                    // region row 1, r = 1, which is mapping row 16 / 16 * 14 + 0 = 14.
                    dark = bits[row / (region + 2) * region + r - 1][col / (region + 2) * region + c - 1];
                }
                grid[row][col] = new LayoutState();
                grid[row][col].setKind(dark ? LayoutState.BAR : LayoutState.SPACE);
            }
        }
        return grid;
    }

    /** Places the codewords in the mapping matrix along the standard's diagonal sweeps. */
    private void place(int[] codes, int rows, int cols) {
        placed = new boolean[rows][cols];
        bits = new boolean[rows][cols];
        int pos = 0;
        // The sweep starts at row 4, column 0 of the mapping matrix.
        int row = 4;
        int col = 0;
        do {
            // Each corner case consumes one codeword and marks its modules as placed, so the
            // sweeps below skip them.
            if (row == rows && col == 0)
                corner(codes[pos++], rows, cols, new int[] {rows - 1, 0, rows - 1, 1, rows - 1, 2, 0, cols - 2, 0, cols - 1, 1, cols - 1, 2, cols - 1, 3, cols - 1});
            if (row == rows - 2 && col == 0 && cols % 4 != 0)
                corner(codes[pos++], rows, cols, new int[] {rows - 3, 0, rows - 2, 0, rows - 1, 0, 0, cols - 4, 0, cols - 3, 0, cols - 2, 0, cols - 1, 1, cols - 1});
            if (row == rows - 2 && col == 0 && cols % 8 == 4)
                corner(codes[pos++], rows, cols, new int[] {rows - 3, 0, rows - 2, 0, rows - 1, 0, 0, cols - 2, 0, cols - 1, 1, cols - 1, 2, cols - 1, 3, cols - 1});
            if (row == rows + 4 && col == 2 && cols % 8 == 0)
                corner(codes[pos++], rows, cols, new int[] {rows - 1, 0, rows - 1, cols - 1, 0, cols - 3, 0, cols - 2, 0, cols - 1, 1, cols - 3, 1, cols - 2, 1, cols - 1});
            do {
                if (row < rows && col >= 0 && !placed[row][col])
                    utah(codes[pos++], row, col, rows, cols);
                row -= 2;
                col += 2;
            } while (row >= 0 && col < cols);
            row += 1;
            col += 3;
            do {
                if (row >= 0 && col < cols && !placed[row][col])
                    utah(codes[pos++], row, col, rows, cols);
                row += 2;
                col -= 2;
            } while (row < rows && col >= 0);
            row += 3;
            col += 1;
        } while (row < rows || col < cols);
        // If the bottom-right 2x2 block is left empty, it gets a fixed pattern: these two diagonal
        // modules are dark and the other two stay light.
        if (!placed[rows - 1][cols - 1]) {
            bits[rows - 1][cols - 1] = true;
            bits[rows - 2][cols - 2] = true;
        }
    }

    /** The eight modules of a codeword in the usual L shape whose corner is (row, col). */
    private void utah(int codeword, int row, int col, int rows, int cols) {
        corner(codeword, rows, cols, new int[] {row - 2, col - 2, row - 2, col - 1, row - 1, col - 2, row - 1, col - 1,
                row - 1, col, row, col - 2, row, col - 1, row, col});
    }

    /** Sets the codeword's bits, most significant first, at the eight (row, col) pairs, wrapped. */
    private void corner(int codeword, int rows, int cols, int[] positions) {
        for (int bit = 0; bit < 8; bit++) {
            int row = positions[bit * 2];
            int col = positions[bit * 2 + 1];
            // A negative row wraps to the bottom and moves the column by 4 - (rows + 4) % 8. For
            // example, rows = 10 gives 4 - 6 = -2.
            if (row < 0) {
                row += rows;
                col += 4 - (rows + 4) % 8;
            }
            if (col < 0) {
                col += cols;
                row += 4 - (cols + 4) % 8;
            }
            placed[row][col] = true;
            // Subtraction binds before >>, and >> before &, so this tests bit (7 - bit), most
            // significant first.
            bits[row][col] = (codeword >> 7 - bit & 1) != 0;
        }
    }

}
