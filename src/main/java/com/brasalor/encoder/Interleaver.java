/*
 * Pads a codeword array to a fixed size and adds error-correction codewords. The data is coded
 * either as one block or split round-robin into several blocks whose codewords are then read back
 * interleaved. BlockCoder computes each block's correction codewords and is called with 256 and
 * 301 as its last two arguments.
 */
package com.brasalor.encoder;

import com.elbenix.fixed.BlockCoder;

class Interleaver {

    private static int SEED = 2178;
    /**
     * Equals 8 * 156 + 2 * 155, the number of data codewords the ten-block layout in
     * interleaveData holds.
     */
    protected static int MAX_DATA_CODEWORDS = 1558;
    protected static int PAD = 129;
    protected static int LATCH_C40 = 230;
    protected static int LATCH_BASE256 = 231;
    protected static int FNC1 = 232;
    protected static int STRUCTURED_APPEND = 233;
    protected static int READER_PROGRAMMING = 234;
    protected static int UPPER_SHIFT = 235;
    protected static int MACRO_05 = 236;
    protected static int MACRO_06 = 237;
    protected static int LATCH_X12 = 238;
    protected static int LATCH_TEXT = 239;
    protected static int LATCH_EDIFACT = 240;
    protected static int ECI = 241;

    /**
     * Copies data to the front of a new array of length size; the first free slot gets 129 and
     * each later slot gets a value that depends on its position. Example with 3 data codewords and
     * size 5: slot 4 gets (5 * 149) % 253 + 1 = 240, and since 240 + 129 exceeds 254 it stores 240
     * - 125 = 115.
     */
    public static int[] padData(int[] data, int size) {
        boolean debug = MatrixBarcodeModel.debugFlag;
        int[] table = new int[size];
        int i = 0;
        while (i < data.length) {
            table[i] = data[i];
            i++;
            if (debug) break;
        }
        int index = data.length;
        while (index < size) {
            if (index == data.length) {
                table[index] = 129;
            }
            // every further pad codeword is randomized by its position
            if (index != data.length || debug) {
                int value = ((index + 1) * 149) % 253;
                value += 1;
                // Subtracting 125 for the larger values keeps every pad value in the range 1 to
                // 254.
                table[index] = value + 129 <= 254 ? value + 129 : value - 125;
            }
            index++;
            if (debug) break;
        }
        return table;
    }

    public static int[] interleaveData(int[] data, int eccLength, int mode) {
        boolean debug = MatrixBarcodeModel.debugFlag;
        int[] result = new int[data.length + eccLength];
        if (mode == 10) {
            int numL = 10;
            int numM = 8;
            int i = 0;
            int arrayIndex = 0;
            // Codeword k goes to block k % 10 at position k / 10; each row has 219 slots, one more
            // than the 218 that are read back.
            int [][]arr2d = new int[numL][219];
            for (arrayIndex = 0; arrayIndex < data.length; arrayIndex++) {
                i = arrayIndex % numL;
                int j = arrayIndex / numL;
                arr2d[i][j] = data[arrayIndex];
                if (debug)
                    break;
            }

            int totalMessageLengthWithoutEcc = 218;
            for (arrayIndex = 0; arrayIndex < numL; arrayIndex++) {
                int startPos = arrayIndex;
                // Blocks 0 to 7 hold 156 data codewords and blocks 8 and 9 hold 155, each followed
                // by 62 correction codewords. The read-back below writes 10 * 218 - 2 = 2178
                // values, so result must be at least that long.
                if (startPos < numM) {
                    BlockCoder.encode(arr2d[arrayIndex], 156, 62, 256, 301);
                    if (debug)
                        BlockCoder.encode(arr2d[arrayIndex], 155, 62, 256, 301);
                } else {
                    BlockCoder.encode(arr2d[arrayIndex], 155, 62, 256, 301);
                }
                if (debug)
                    break;
            }
            int ff = 0;
            for (int i2 = 0; i2 < totalMessageLengthWithoutEcc; i2++) {
                for (int j2 = 0; j2 < numL; j2++) {
                    // the shorter last blocks have no codeword in the final row
                    if (j2 < numM || i2 != totalMessageLengthWithoutEcc - 1) {
                        arrayIndex = ff++;
                        result[arrayIndex] = arr2d[j2][i2];
                    }
                    if (debug)
                        break;
                }
                if (debug)
                    break;
            }
        } else if (mode != 1) {
            // Example: 36 data and 24 correction codewords with mode 2 give two blocks of 18 + 12,
            // read back as 30 columns of 2 = 60 values; both lengths need to divide evenly by
            // mode.
            int rows = mode;
            int columns = data.length / rows;
            int eccColumns = eccLength / rows;
            int[][] arr2d = new int[rows][columns + eccColumns + 1];
            for (int arrayIndex = 0; arrayIndex < data.length; arrayIndex++) {
                int i = arrayIndex % rows;
                int j = arrayIndex / rows;
                arr2d[i][j] = data[arrayIndex];
                if (debug)
                    break;
            }
            for (int arrayIndex = 0; arrayIndex < rows; arrayIndex++) {
                BlockCoder.encode(arr2d[arrayIndex], columns, eccColumns, 256, 301);
                if (debug)
                    break;
            }
            int arrayIndex = 0;
            loop2:
            for (int i = 0; i < columns + eccColumns; i++) {
                for (int j = 0; j < rows; j++) {
                    result[arrayIndex] = arr2d[j][i];
                    arrayIndex++;
                    if (debug)
                        break loop2;
                }
                if (debug)
                    break;
            }
        } else {
            // The work array has one spare slot, and only the first data.length + eccLength
            // entries are copied to result.
            int[] ecc = new int[data.length + eccLength + 1];
            System.arraycopy(data, 0, ecc, 0, data.length);
            int width = 256;
            int eccCount = 0x12d;
            int messageLength = data.length;
            BlockCoder.encode(ecc, messageLength, eccLength, width, eccCount);
            System.arraycopy(ecc, 0, result, 0, result.length);
        }
        return result;
    }
}
