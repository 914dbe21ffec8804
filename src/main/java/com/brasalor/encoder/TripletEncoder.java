/*
 * Packs a run of characters into pairs of codewords, three characters per pair, and closes the run
 * with the unlatch codeword 0xFE. Any one or two leftover characters follow the unlatch as plain
 * values. result[0] holds the index of the last codeword written, so the codewords sit at
 * result[1] through result[result[0]].
 */
package com.brasalor.encoder;

class TripletEncoder {

    /**
     * Maps CR, '*', '>' and space to 0-3, '0'-'9' to 4-13 and 'A'-'Z' to 14-39; any other
     * character also becomes 0, the same as CR.
     */
    private static int charToValue(int value) {
        // cr   0
        // *    1
        // >    2
        // sp   3
        // 0-9  4-13
        // A-Z  14-39

        return (value == 0x0D) ? 0 : // cr
                (value == 0x2A) ? 1 : // *
                        (value == 0x3E) ? 2 : // >
                                (value == 0x20) ? 3 : // sp
                                        ((value >= 0x30) && (value <= 0x39)) ? value - 44 : // 4..13
                                                ((value >= 0x41) && (value <= 0x5A)) ? value - 51 : 0;
    }

    public static int[] encodeTriplets(int[] datas, int offset, int length) {
        boolean debug = MatrixBarcodeModel.debugFlag;
        int[] buffer = new int[length * 3];
        int count = 0;
        int numTripletValues1 = 0;
        while (true) {
            if (numTripletValues1 >= length) {
                break;
            }
            int triplet = datas[offset + numTripletValues1];
            count++;
            buffer[count -1] = charToValue(triplet);
            numTripletValues1++;
            if (debug) {
                break;
            }
        }
        // the unlatch and the last two characters in ASCII may follow the pairs
        int[] result = new int[count + 4];
        int numTripletValues = 0;
        for (int numTriplets = 0; numTriplets < (count / 3); numTriplets++) {
            // Three values v1, v2, v3 become v1 * 1600 + v2 * 40 + v3 + 1, which is split into a
            // high and a low byte. Example: "A1 " gives 14, 5, 3, so 22604 is stored as 88 and 76.
            // The largest possible value, 64000, keeps the high byte at 250 or below.
            int nextChunk = buffer[numTriplets * 3] * 1600;
            nextChunk += buffer[numTriplets * 3 + 1] * 40;
            nextChunk += buffer[numTriplets * 3 + 2] + 1;
            numTripletValues++;
            result[numTripletValues] = nextChunk / 256;
            numTripletValues++;
            result[numTripletValues] = nextChunk % 256;
            if (debug)
                break;
        }
        int mod = count % 3;
        if (mod == 1) {
            result[++numTripletValues] = 0xFE;
            // A leftover character is sent as its code modulo 128 plus 1, so '7' (55) becomes 56.
            result[++numTripletValues] = datas[offset + length - 1] % 128 + 1; // unlatch code + ascii char +1
            if (!debug) {
                result[0] = numTripletValues;
                return result;
            }
        }
        if (mod == 2) {
            // X12 has no partial triplet: unlatch, then the last two characters in ASCII
            result[++numTripletValues] = 0xFE; // unlatch
            result[++numTripletValues] = datas[offset + length - 2] % 128 + 1;
            result[++numTripletValues] = datas[offset + length - 1] % 128 + 1;
            if (debug)
                result[++numTripletValues] = 0xFE;
        } else {
            result[++numTripletValues] = 0xFE; // unlatch
        }
        result[0] = numTripletValues;
        return result;
    }
}
