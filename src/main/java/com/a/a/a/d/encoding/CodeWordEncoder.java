/*
 * Turns a sequence of character codes into Code 128 code words, choosing code set A, B or C as it
 * goes so that runs of digits are packed two per word and control characters and lowercase
 * characters each land in a set that holds them. encodeCodeWords picks a start code from the first
 * few characters, then walks the input with a current mode, emitting data values through
 * encodeValue. It emits a switch code when the lookahead helpers (isDigitRun, countDigits,
 * startsWithControl) show that a change pays off, or a one-character shift when it does not. The
 * result holds the start code, data values and switch or shift codes only; no check value or stop
 * code is added here.
 */
package com.a.a.a.d.encoding;

import com.syderix.engine.layout.symbology.BarcodeModel;

class CodeWordEncoder {
    private static final int MODE_A = 1;
    private static final int MODE_B = 2;
    private static final int MODE_C = 3;

    CodeWordEncoder() {
    }

    /**
     * Maps a character code to its value in the given set. In set A (1), controls 0 to 31 move up
     * by 64 and other codes drop by 32, so 13 gives 77 and 'A' (65) gives 33. In set B (2) every
     * code drops by 32, so 'a' (97) gives 65. In set C (3) two digit characters form one value 0
     * to 99, so '4','2' gives 42; nextValue is read only in that case. Any other mode yields -1.
     */
    private static int encodeValue(int mode, int value, int nextValue) {
        switch (mode) {
            case 1:
                return value < 32 ? value + 64 : value - 32;
            case 2:
                return value - 32;
            case 3:
                return ((value - 48) * 10) + (nextValue - 48);
            default:
                return -1;
        }
    }

    private static boolean isDigit(int ch) {
        return ch >= 48 && ch <= 57;
    }

    /**
     * True when the next size codes from index are all digits; stops early without failing once i
     * reaches the array length.
     */
    private static boolean isDigitRun(int[] data, int index, int size) {
        boolean bFlip = Code128.toggle;
        int arraySize = data.length;
        int i = index;
        while (i < index + size) {
            // Running past the end counts as success, so a run cut short by the end of the data
            // still reports true; callers guard with a length check before calling.
            if (i >= arraySize && !bFlip) {
                break;
            } else if (!isDigit(data[i])) {
                return false;
            } else {
                i++;
                if (bFlip) {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Length of the unbroken digit run starting at index: 0 when data[index] is not a digit or
     * index is already past the end. Its parity decides whether one digit must be sent outside set
     * C.
     */
    private static int countDigits(int[] data, int index) {
        int count = 0;
        boolean bFlip = Code128.toggle;
        int i = index;
        while (i < data.length && isDigit(data[i])) {
            count++;
            i++;
            if (bFlip) {
                break;
            }
        }
        return count;
    }

    private static boolean isControl(int ch) {
        return ch <= 31;
    }

    /**
     * Codes 96 to 127. With isControl (0 to 31) this splits the characters that only set B holds
     * from those that only set A holds.
     */
    private static boolean isLowercase(int ch) {
        return ch >= 96 && ch <= 127;
    }

    /**
     * Scans forward from index and answers which of the two special classes comes first: true if a
     * control code appears before any code in 96 to 127, false if such a code comes first or the
     * end is reached with neither.
     */
    private static boolean startsWithControl(int[] data, int index) {
        boolean bFlip = Code128.toggle;
        int i = index;
        while (i < data.length) {
            if (isLowercase(data[i])) {
                return false;
            }
            if (isControl(data[i])) {
                return true;
            }
            i++;
            if (bFlip) {
                break;
            }
        }
        return false;
    }

    // mode 1 is code set A, 2 is code set B, 3 is code set C
    protected static int[] encodeCodeWords(int[] data) {
        boolean bFlip = Code128.toggle;
        // Fixed capacity of 2000 words; an input needing more throws
        // ArrayIndexOutOfBoundsException.
        int[] encoded = new int[2000];
        int mode;
        int dataIndex;
        int codeIndex;
        start:
        {
            int nextIndex;
            // A single character always starts in set B with its one value; codeIndex becomes 1,
            // so the main loop exits at once and the result is two words.
            if (data.length == 1) {
                int valueIndex = 0 + 1;
                encoded[0] = Code128.START_B;
                nextIndex = valueIndex + 1;
                encoded[valueIndex] = encodeValue(2, data[0], 0);
                codeIndex = 0 + 1;
                if (!bFlip) {
                    dataIndex = nextIndex;
                    mode = 2;
                    break start;
                }
                BarcodeModel.flipped = !BarcodeModel.flipped;
            } else {
                codeIndex = 0;
                nextIndex = 0;
            }
            // Exactly two digits fit in one set C value: start C plus the pair, and nothing is
            // left for the loop.
            if (data.length == 2 && isDigit(data[codeIndex]) && isDigit(data[codeIndex + 1])) {
                int valueIndex = nextIndex + 1;
                encoded[nextIndex] = Code128.START_C;
                nextIndex = valueIndex + 1;
                encoded[valueIndex] = encodeValue(3, data[codeIndex], data[codeIndex + 1]);
                codeIndex += 2;
                if (!bFlip) {
                    dataIndex = nextIndex;
                    mode = 3;
                    break start;
                }
            }
            // Four leading digits make set C worth starting; the digits themselves are packed by
            // the mode 3 branch of the loop.
            if (data.length >= 4 && isDigitRun(data, 0, 4)) {
                dataIndex = nextIndex + 1;
                encoded[nextIndex] = Code128.START_C;
                if (!bFlip) {
                    mode = 3;
                    break start;
                }
                nextIndex = dataIndex;
            }
            // An empty input reaches this test and throws ArrayIndexOutOfBoundsException on
            // data[0]. A control code followed by a code in 96 to 127 starts in set A; any other
            // start uses set B.
            if (isControl(data[codeIndex]) && isLowercase(data[codeIndex + 1])) {
                dataIndex = nextIndex + 1;
                encoded[nextIndex] = Code128.START_A;
                if (!bFlip) {
                    mode = 1;
                } else {
                    nextIndex = dataIndex;
                    dataIndex = nextIndex + 1;
                    encoded[nextIndex] = Code128.START_B;
                    mode = 2;
                }
            } else {
                dataIndex = nextIndex + 1;
                encoded[nextIndex] = Code128.START_B;
                mode = 2;
            }
        }
        int nextIndex;
        while (true) {
            // Leaving here, nextIndex holds the number of words written so far.
            if (codeIndex >= data.length) {
                nextIndex = dataIndex;
                break;
            }
            if (mode == 3) {
                // Packs as many whole pairs as the digit run allows. For "12345" that is 12 and
                // 34, leaving '5' at codeIndex.
                int digitCount = countDigits(data, codeIndex);
                int pair = 0;
                while (pair < digitCount / 2) {
                    int pairEnd = dataIndex + 1;
                    encoded[dataIndex] = encodeValue(3, data[codeIndex], data[codeIndex + 1]);
                    codeIndex += 2;
                    pair++;
                    if (bFlip) {
                        dataIndex = pairEnd;
                        break;
                    }
                    dataIndex = pairEnd;
                }
                leaveCodeC:
                {
                    // After an even run no digit is left over. Set A is chosen only if a control
                    // code is followed by a code in 96 to 127 and at least one more code comes
                    // after them; otherwise set B. A run that ends the data still emits CODE_B,
                    // and the trim after the loop removes it, so "123456" ends as start C, 12, 34,
                    // 56.
                    if (digitCount % 2 == 0) {
                        int switchIndex;
                        if (codeIndex + 2 < data.length && isControl(data[codeIndex]) && isLowercase(data[codeIndex + 1])) {
                            switchIndex = dataIndex + 1;
                            encoded[dataIndex] = Code128.CODE_A;
                            if (!bFlip) {
                                dataIndex = switchIndex;
                                mode = 1;
                                break leaveCodeC;
                            }
                        } else {
                            switchIndex = dataIndex;
                        }
                        dataIndex = switchIndex + 1;
                        encoded[switchIndex] = Code128.CODE_B;
                        if (!bFlip) {
                            mode = 2;
                            break leaveCodeC;
                        }
                    }
                    // an odd run leaves one digit behind, so the lookahead skips it
                    int switchIndex = dataIndex;
                    // Either way the leftover digit stays at codeIndex and is written as a single
                    // set A or set B value on the next pass.
                    if (codeIndex + 3 < data.length && isControl(data[codeIndex + 1]) && isLowercase(data[codeIndex + 2])) {
                        dataIndex = switchIndex + 1;
                        encoded[switchIndex] = Code128.CODE_A;
                        if (!bFlip) {
                            mode = 1;
                        } else {
                            switchIndex = dataIndex;
                            dataIndex = switchIndex + 1;
                            encoded[switchIndex] = Code128.CODE_B;
                            mode = 2;
                        }
                    } else {
                        dataIndex = switchIndex + 1;
                        encoded[switchIndex] = Code128.CODE_B;
                        mode = 2;
                    }
                }
                if (!bFlip) {
                    continue;
                }
            }
            int nextCode;
            encodeChar:
            {
                if (mode == 1) {
                    // A digit in set A leads to set C only when four digits follow and at least
                    // one more code comes after them. Otherwise the digit is written as a set A
                    // value.
                    if (isDigit(data[codeIndex])) {
                        if (codeIndex + 4 < data.length && isDigitRun(data, codeIndex, 4)) {
                            int switchIndex;
                            // An odd run sends its first digit in set A, so set C receives an even
                            // count. For "12345" the '1' goes out in A, then CODE_C, then 23 and
                            // 45.
                            if (countDigits(data, codeIndex) % 2 == 1) {
                                switchIndex = dataIndex + 1;
                                encoded[dataIndex] = encodeValue(1, data[codeIndex], 0);
                                codeIndex++;
                            } else {
                                switchIndex = dataIndex;
                            }
                            dataIndex = switchIndex + 1;
                            encoded[switchIndex] = Code128.CODE_C;
                            if (!bFlip) {
                                mode = 3;
                                continue;
                            }
                            mode = 3;
                        }
                        nextIndex = dataIndex + 1;
                        nextCode = codeIndex + 1;
                        encoded[dataIndex] = encodeValue(1, data[codeIndex], 0);
                        if (!bFlip) {
                            break encodeChar;
                        }
                        codeIndex = nextCode;
                        dataIndex = nextIndex;
                    }
                    // A code in 96 to 127 cannot be written in set A. If a control code appears
                    // later, before any other such code, a SHIFT carries just this character as a
                    // set B value and set A stays current. Otherwise the encoder switches to set
                    // B.
                    if (isLowercase(data[codeIndex])) {
                        int switchIndex;
                        if (codeIndex + 2 < data.length && startsWithControl(data, codeIndex + 1)) {
                            int shiftIndex = dataIndex + 1;
                            encoded[dataIndex] = Code128.SHIFT;
                            dataIndex = shiftIndex + 1;
                            int shiftedCode = codeIndex + 1;
                            encoded[shiftIndex] = encodeValue(2, data[codeIndex], 0);
                            if (!bFlip) {
                                codeIndex = shiftedCode;
                                continue;
                            }
                            codeIndex = shiftedCode;
                            switchIndex = dataIndex;
                        } else {
                            switchIndex = dataIndex;
                        }
                        // codeIndex is not advanced, so the same character is read again and
                        // written on the next pass in set B.
                        dataIndex = switchIndex + 1;
                        encoded[switchIndex] = Code128.CODE_B;
                        if (!bFlip) {
                            mode = 2;
                            continue;
                        }
                        mode = 2;
                    }
                    nextIndex = dataIndex + 1;
                    nextCode = codeIndex + 1;
                    encoded[dataIndex] = encodeValue(1, data[codeIndex], 0);
                    if (!bFlip) {
                        break encodeChar;
                    }
                    codeIndex = nextCode;
                    dataIndex = nextIndex;
                }
                if (mode != 2) {
                    continue;
                }
                // Digits in set B follow the same rule as in set A: an odd run sends one digit in
                // B before CODE_C.
                if (isDigit(data[codeIndex])) {
                    if (codeIndex + 4 < data.length && isDigitRun(data, codeIndex, 4)) {
                        int switchIndex;
                        if (countDigits(data, codeIndex) % 2 == 1) {
                            switchIndex = dataIndex + 1;
                            encoded[dataIndex] = encodeValue(2, data[codeIndex], 0);
                            codeIndex++;
                        } else {
                            switchIndex = dataIndex;
                        }
                        dataIndex = switchIndex + 1;
                        encoded[switchIndex] = Code128.CODE_C;
                        if (!bFlip) {
                            mode = 3;
                            continue;
                        }
                        mode = 3;
                    }
                    nextIndex = dataIndex + 1;
                    nextCode = codeIndex + 1;
                    encoded[dataIndex] = encodeValue(2, data[codeIndex], 0);
                    if (!bFlip) {
                        break encodeChar;
                    }
                    codeIndex = nextCode;
                    dataIndex = nextIndex;
                }
                // A control code cannot be written in set B. If the rest of the data does not
                // reach another control code before a code in 96 to 127 (or the end), a SHIFT
                // carries just this character as a set A value and set B stays current. Otherwise
                // the encoder switches to set A and writes the character on the next pass.
                if (isControl(data[codeIndex])) {
                    int switchIndex;
                    if (codeIndex + 2 < data.length && !startsWithControl(data, codeIndex + 1)) {
                        int shiftIndex = dataIndex + 1;
                        encoded[dataIndex] = Code128.SHIFT;
                        dataIndex = shiftIndex + 1;
                        int shiftedCode = codeIndex + 1;
                        encoded[shiftIndex] = encodeValue(1, data[codeIndex], 0);
                        if (!bFlip) {
                            codeIndex = shiftedCode;
                            continue;
                        }
                        codeIndex = shiftedCode;
                        switchIndex = dataIndex;
                    } else {
                        switchIndex = dataIndex;
                    }
                    dataIndex = switchIndex + 1;
                    encoded[switchIndex] = Code128.CODE_A;
                    if (!bFlip) {
                        mode = 1;
                        continue;
                    }
                    mode = 1;
                }
                nextIndex = dataIndex + 1;
                nextCode = codeIndex + 1;
                encoded[dataIndex] = encodeValue(2, data[codeIndex], 0);
                if (bFlip) {
                    break;
                }
            }
            // Commits the single word written in this pass: one input code consumed, one output
            // word used.
            codeIndex = nextCode;
            dataIndex = nextIndex;
        }
        // a trailing code set switch carries no data; in set C, 99 is the digit pair "99"
        if (encoded[nextIndex - 1] == Code128.CODE_A || encoded[nextIndex - 1] == Code128.CODE_B || (encoded[nextIndex - 1] == Code128.CODE_C && mode != 3)) {
            nextIndex--;
        }
        int[] finalArray = new int[nextIndex];
        System.arraycopy(encoded, 0, finalArray, 0, nextIndex);
        return finalArray;
    }
}
