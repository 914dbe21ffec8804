/*
 * Turns an input string into an int code array by scanning it character by character. Plain
 * characters are copied as their char values. Tilde escapes and tag words, when StateFlags enables
 * them, become markers stored in ElementList, and literal and escape-list markers also put their
 * value into the code array. An optional suffix is appended after one separator op code, and its
 * length is saved in the flags so that setCodesAndSplit can later cut an array back into primary
 * and suffix parts. setSource compiles at once, so setFlags has to come first for non-default
 * flags to apply.
 */
package com.app.cache;

import com.syderix.engine.layout.symbology.BarcodeModel;

public class SequenceParser {

    private static final int MAX_PREFIX_LENGTH = 11;
    private static final int CODE_LENGTH = 8;
    private static final int NUMERIC_LENGTH = 3;
    public static boolean testMode;
    /**
     * compile writes into a fixed buffer of this size, so input plus suffix that yields more than
     * 8000 codes throws ArrayIndexOutOfBoundsException.
     */
    public static final int BUFFER_SIZE = 8000;
    /**
     * Every op code is at or above OP_BASE, while characters and literal values (at most 65535)
     * stay below it; keepTextCodes and filterCodes rely on this split.
     */
    public static final int OP_BASE = 2752512;
    public static final int OP_ONE_BYTE = 2752513;
    public static final int OP_TWO_BYTE = 2752514;
    public static final int OP_TEXT = 2752527;
    public static final int OP_LITERAL = 2752768;
    public static final int OP_ECI = 2753024;
    public static final int OP_END_A = 2753536;
    public static final int OP_END_B = 2753537;
    public static final int OP_END_C = 2753538;
    public static final int OP_ESCAPE_LIST = 2754560;
    public static final int OP_STRUCTURED_APPEND = 2756608;
    public static final int OP_FILE_ID = 2756609;
    public static final int OP_READER_PROGRAMMING = 2760704;
    public static final int OP_MACRO_05 = 2760705;
    public static final int OP_MACRO_06 = 2760706;
    public static final int OP_WIDE_A = 4194304;
    public static final int OP_WIDE_B = 4194560;
    public static final int OP_WIDE_C = 4194815;
    private static final int MIN_MATCH = 10;
    private static final char ESCAPE_CHAR = '~';
    private static final int SPAN_SIX = 6;
    private static final int SPAN_EIGHT = 8;
    private static final String SEPARATOR;
    private static final String TAG_EIGHT_A;
    private static final String TAG_SIX;
    private static final String TAG_EIGHT_B;

    private StateFlags flags;
    private String input;
    private String suffix;
    private int codes[];
    private int primaryCodes[];
    private int secondaryCodes[];
    private ElementList elementList;

    public SequenceParser() {
        boolean flag = testMode;
        flags = new StateFlags();
        input = "";
        suffix = "";
        codes = null;
        primaryCodes = null;
        secondaryCodes = null;
        elementList = new ElementList();
        if(flag)
            BarcodeModel.flowFlag ^= true;
    }

    /**
     * Reads the digits after a tilde at pos and writes {valueCount, op, value} into marker,
     * leaving marker[0] at 0 when nothing matches. It returns how many characters after the tilde
     * were used, because compile skips the tilde itself. Example: "~6123" has only four digits
     * after the tilde, so it becomes OP_MACRO_06, uses 1 character, and "123" is left as plain
     * text.
     */
    private int parseEscape(int marker[], int pos, int end) {
        if(pos < end - 1 && isDigitRun(pos + 1, 1)) {
            int digit = parseNumber(pos + 1, 1);
            if(digit == 3) {
                int readerProgramming[] = {
                    1, OP_READER_PROGRAMMING
                };
                System.arraycopy(readerProgramming, 0, marker, 0, readerProgramming.length);
                return 1;
            }
            if(digit == 5) {
                int macro05[] = {
                    1, OP_MACRO_05
                };
                System.arraycopy(macro05, 0, marker, 0, macro05.length);
                return 1;
            }
            // ~6 followed by six digits is a literal, parsed below
            if(digit == 6 && !(pos < end - 6 && isDigitRun(pos + 1, 6))) {
                int macro06[] = {
                    1, OP_MACRO_06
                };
                System.arraycopy(macro06, 0, marker, 0, macro06.length);
                return 1;
            }
        }
        // A three-digit value from 0 to 255 becomes a literal first, e.g. "~065" gives 65 and uses
        // 3 characters. "~600100" fails this test (600 > 255) and falls through to the six-digit
        // form, which gives 600100 - 600000 = 100.
        if(pos < end - 3 && isDigitRun(pos + 1, 3)) {
            int value = parseNumber(pos + 1, 3);
            if(isByteRange(value)) {
                int literal[] = {
                    2, OP_LITERAL, value
                };
                System.arraycopy(literal, 0, marker, 0, literal.length);
                return 3;
            }
            if(pos < end - 6 && isDigitRun(pos + 1, 6) && parseNumber(pos + 1, 1) == 6) {
                int shortValue = parseNumber(pos + 1, 6) - 600000;
                if(isShortValue(shortValue)) {
                    int literal[] = {
                        2, OP_LITERAL, shortValue
                    };
                    System.arraycopy(literal, 0, marker, 0, literal.length);
                    return 6;
                }
            } else
            if(pos < end - 6 && isDigitRun(pos + 1, 6) && parseNumber(pos + 1, 1) == 9) {
                int shortValue = parseNumber(pos + 1, 6) - 900000;
                if(isShortValue(shortValue)) {
                    int escape[] = {
                        2, OP_ESCAPE_LIST, shortValue
                    };
                    System.arraycopy(escape, 0, marker, 0, escape.length);
                    return 6;
                }
            } else
            if(pos < end - 7 && isDigitRun(pos + 1, 7) && parseNumber(pos + 1, 1) == 7) {
                // Subtracting 0x6acfc0 (7,000,000) leaves the last six digits, e.g. "~7000026"
                // gives 26; no range check is applied here.
                int eciValue = parseNumber(pos + 1, 7) - 0x6acfc0;
                int eci[] = {
                    2, OP_ECI, eciValue
                };
                System.arraycopy(eci, 0, marker, 0, eci.length);
                return 7;
            }
        }
        return 0;
    }

    /**
     * Builds the codes into a scratch buffer, then copies the used length into codes.
     */
    private void compile() {
        boolean flag = testMode;
        int buffer[] = new int[BUFFER_SIZE];
        int length = input.length();
        int pos = 0;
        int count = 0;
        while(pos < length)  {
            char c = input.charAt(pos);
            // Holds the value count at index 0 followed by the op code and any values; parseEscape
            // and parseTag write into it.
            int marker[] = new int[11];
            marker[0] = 0;
            int consumed = 0;
            if(flags.isProcessTilde() && c == ESCAPE_CHAR)
                consumed = parseEscape(marker, pos, length);
            // Tags are tried only when no escape matched. indexOf(c) == 0 holds when TAG_SIX
            // starts with c.
            if(marker[0] == 0 && flags.isProcessTags() && TAG_SIX.indexOf(c) == 0)
                consumed = parseTag(marker, pos, length);
            if(marker[0] > 0) {
                if(consumed <= 0)
                    consumed = 0;
                // consumed plus the pos++ below skips the whole sequence, e.g. "~065" at 0 moves
                // pos to 3 and then to 4.
                pos += consumed;
                if(marker[0] < 2) {
                    // count is the index the next code will take, so the marker records where in
                    // the output it falls.
                    elementList.add(marker[1], 0, count);
                    if(flag)
                        elementList.add(marker[1], marker[2], count);
                } else {
                    elementList.add(marker[1], marker[2], count);
                }
                // Only these two ops put their value into the code stream; the others exist only
                // in the element list.
                if(marker[1] == OP_LITERAL || marker[1] == OP_ESCAPE_LIST) {
                    buffer[count++] = marker[2];
                    if(flag)
                        buffer[count++] = c;
                }
            } else {
                buffer[count++] = c;
            }
            pos++;
            if(flag)
                break;
        }
        // The separator op depends on the suffix length: 2 gives OP_ONE_BYTE, 5 gives OP_TWO_BYTE,
        // and any other length gives OP_TEXT. One separator entry is written, which is the single
        // entry setCodesAndSplit skips.
        if(suffix != null && suffix.length() > 0) {
            flags.setSuffixLength(suffix.length());
            if(suffix.length() == 2) {
                buffer[count++] = OP_ONE_BYTE;
                if(flag)
                    buffer[count++] = OP_TEXT;
            } else if(suffix.length() == 5) {
                buffer[count++] = OP_TWO_BYTE;
                if(flag)
                    buffer[count++] = OP_TEXT;
            } else {
                buffer[count++] = OP_TEXT;
            }
            int i = 0;
            do {
                if(i >= suffix.length())
                    break;
                buffer[count++] = suffix.charAt(i);
                if(flag)
                    break;
                i++;
            } while(true);
        }
        codes = new int[count];
        System.arraycopy(buffer, 0, codes, 0, count);
    }

    private boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private boolean isByteRange(int value) {
        return value >= 0 && value <= 255;
    }

    /**
     * Does no bounds check of its own; callers first test pos < end - n so that every index read
     * exists.
     */
    private boolean isDigitRun(int pos, int length) {
        boolean flag = testMode;
        int i = 0;
        do {
            if(i >= length)
                break;
            if(!isDigit(input.charAt(pos + i)))
                return false;
            i++;
            if(flag)
                break;
        } while(true);
        return true;
    }


    /**
     * Keeps values below OP_BASE in their order and drops op codes. A scratch array of full length
     * is filled first, then trimmed to the kept count.
     */
    public static int[] keepTextCodes(int codes[]) {
        boolean flag = testMode;
        int kept[] = new int[codes.length];
        int count = 0;
        int i = 0;
        do {
            if(i >= codes.length)
                break;
            if(codes[i] < OP_BASE) {
                kept[count] = codes[i];
                count++;
            }
            i++;
            if(flag)
                break;
        } while(true);
        int result[] = new int[count];
        System.arraycopy(kept, 0, result, 0, count);
        return result;
    }

    /**
     * Like keepTextCodes, but also keeps entries equal to type; e.g. with OP_TEXT, text separators
     * stay in the result.
     */
    public static int[] filterCodes(int codes[], int type) {
        boolean flag = testMode;
        int kept[] = new int[codes.length];
        int count = 0;
        int i = 0;
        do {
            if(i >= codes.length)
                break;
            if(codes[i] < OP_BASE || codes[i] == type) {
                kept[count] = codes[i];
                count++;
            }
            i++;
            if(flag)
                break;
        } while(true);
        int result[] = new int[count];
        System.arraycopy(kept, 0, result, 0, count);
        if(BarcodeModel.flowFlag)
            SequenceParser.testMode = !flag;
        return result;
    }

    /**
     * Both arrays are null until setCodesAndSplit runs, and secondaryCodes stays null when there
     * is no suffix.
     */
    public int[] selectCodes(boolean primary) {
        return primary ? primaryCodes : secondaryCodes;
    }

    public void setFlags(StateFlags flags) {
        this.flags = flags;
    }

    /**
     * Each code is reduced to its low 7 bits, e.g. 200 & 0x7f = 72, giving 'H'. A missing array
     * yields "".
     */
    public String selectAsString(boolean primary) {
        boolean flag = testMode;
        int codes[] = selectCodes(primary);
        if(codes != null) {
            String s = "";
            int i = 0;
            do {
                if(i >= codes.length)
                    break;
                s = s + (char)(codes[i] & 0x7f);
                i++;
                if(flag)
                    break;
            } while(true);
            return s;
        } else {
            return "";
        }
    }

    private int digitValue(char c) {
        // Returns -1 for a non-digit, otherwise the offset from '0'.
        return !isDigit(c) ? -1 : c - 48;
    }

    /**
     * Builds the value left to right, e.g. "065" goes 0, 6, 65. It does not check its digits, so
     * callers first confirm them with isDigitRun.
     */
    private int parseNumber(int pos, int digits) {
        boolean flag = testMode;
        int value = 0;
        int i = 0;
        do {
            if(i >= digits)
                break;
            value = value * 10 + digitValue(input.charAt(pos + i));
            i++;
            if(flag)
                break;
        } while(true);
        return value;
    }

    /**
     * Matches a six- or eight-character tag at pos and returns its length minus one, because
     * compile's pos++ covers the first character. TAG_EIGHT_B followed by three digits becomes
     * OP_END_C carrying that number and uses 10 characters.
     */
    private int parseTag(int marker[], int pos, int end) {
        if(pos < end - 5) {
            if(input.substring(pos, pos + 6).compareTo(TAG_SIX) == 0) {
                int tag[] = {
                    1, OP_END_A
                };
                System.arraycopy(tag, 0, marker, 0, tag.length);
                return 5;
            }
            if(pos < end - 7) {
                String word = input.substring(pos, pos + 8);
                if(word.compareTo(TAG_EIGHT_A) == 0) {
                    int tag[] = {
                        1, OP_END_B
                    };
                    System.arraycopy(tag, 0, marker, 0, tag.length);
                    return 7;
                }
                if(word.compareTo(TAG_EIGHT_B) == 0) {
                    if(pos < end - 10 && isDigitRun(pos + 8, 3)) {
                        int tag[] = {
                            2, OP_END_C, parseNumber(pos + 8, 3)
                        };
                        System.arraycopy(tag, 0, marker, 0, tag.length);
                        return 10;
                    } else {
                        return 7;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Accepts the unsigned 16-bit range 0 to 65535.
     */
    private boolean isShortValue(int value) {
        return value >= 0 && value <= 65535;
    }

    /**
     * Stores both strings and compiles at once, filling codes, the element list and the suffix
     * length in the flags.
     */
    public void setSource(String text, String suffixText) {
        input = text;
        suffix = suffixText;
        compile();
    }

    public StateFlags getFlags() {
        return flags;
    }

    /**
     * Expects the separator and suffix at the end of allCodes. Example: suffix length 5 and 12
     * codes give primary = indices 0–5, skip index 6 (the separator), secondary = indices 7–11.
     * With no suffix, primary is the whole array. An array shorter than length + 1 throws
     * NegativeArraySizeException.
     */
    public void setCodesAndSplit(int allCodes[]) {
        int length = flags.getSuffixLength();
        if(length > 0) {
            primaryCodes = new int[(allCodes.length - length) - 1];
            secondaryCodes = new int[length];
            System.arraycopy(allCodes, 0, primaryCodes, 0, primaryCodes.length);
            System.arraycopy(allCodes, primaryCodes.length + 1, secondaryCodes, 0, length);
            if(!testMode)
                return;
        }
        primaryCodes = allCodes;
        secondaryCodes = null;
    }

    public String getInput() {
        return input;
    }

    public String getSuffix() {
        return suffix;
    }

    public int[] getCodes() {
        return codes;
    }

    /**
     * Each code is followed by SEPARATOR, including the last. It throws NullPointerException
     * before setSource has filled codes.
     */
    public String getCodesJoined() {
        boolean flag = testMode;
        String joined = "";
        int i = 0;
        do {
            if(i >= codes.length)
                break;
            joined = joined + codes[i] + SEPARATOR;
            i++;
            if(flag)
                break;
        } while(true);
        return joined;
    }

    public ElementList getElementList() {
        return elementList;
    }

    static {
        // Unmask the XOR-encoded string constants
        char ac[] = "".toCharArray();
        int i = ac.length;
        int j = 0;
        while(i > j) {
            ac[j] = (char)(ac[j] ^ (j % 5 == 0 ? 100 : j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 14 : 54 : 101 : 33));
            j++;
        }
        // intern() returns the pooled instance of each built string; the parser compares the tags
        // with compareTo and indexOf, not ==.
        SEPARATOR = new String(ac).intern();

        char ac1[] = "".toCharArray();
        int j1 = ac1.length;
        int k = 0;
        while(j1 > k) {
            ac1[k] = (char)(ac1[k] ^ (k % 5 == 0 ? 100 : k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 14 : 54 : 101 : 33));
            k++;
        }
        TAG_EIGHT_A = new String(ac1).intern();

        char ac4[] = "".toCharArray();
        int l1 = ac4.length;
        int j2 = 0;
        while(l1 > j2) {
            ac4[j2] = (char)(ac4[j2] ^ (j2 % 5 == 0 ? 100 : j2 % 5 != 1 ? j2 % 5 != 2 ? j2 % 5 != 3 ? 14 : 54 : 101 : 33));
            j2++;
        }
        TAG_SIX = new String(ac4).intern();

        char ac6[] = "".toCharArray();
        int k2 = ac6.length;
        int l2 = 0;
        while(k2 > l2) {
            ac6[l2] = (char)(ac6[l2] ^ (l2 % 5 == 0 ? 100 : l2 % 5 != 1 ? l2 % 5 != 2 ? l2 % 5 != 3 ? 14 : 54 : 101 : 33));
            l2++;
        }
        TAG_EIGHT_B = new String(ac6).intern();
    }
}
