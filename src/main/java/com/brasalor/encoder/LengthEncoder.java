/*
 * Encodes a length as 241 followed by one, two or three codewords. The first codeword falls in
 * 1-127, 128-191 or 192 upward, which tells a reader which of the three forms follows.
 */
package com.brasalor.encoder;

class LengthEncoder {

    public static int[] encodeLength(int dataLength) {
        boolean debug = MatrixBarcodeModel.debugFlag;
        int[] result;
        if (dataLength < 127) {
            result = new int[]{241, dataLength + 1}; // one individual code
            if (!debug)
                return result;
        }
        // Covers lengths 127 to 16382; for example 1000 gives (873 / 254) + 128 = 131 and 873 %
        // 254 + 1 = 112.
        if (dataLength < 16382 + 1) {
            result = new int[]{241,
                    ((dataLength - 127) / 254) + 128,        // first part
                    ((dataLength - 127) % 254 + 1)};        // second part
            if (!debug)
                return result;
        }
        // 64516 is 254 * 254, so the last two codewords are base-254 digits offset by one.
        result = new int[]{241,
                (dataLength - 16383) / 64516 + 192,                            // first part
                ((dataLength - 16383) / 254) % 254 + 1,                            // second part
                ((dataLength - 16383) % 254 + 1)};                                    // third part
        return result;
    }
}
