package com.app.cache;

import com.syderix.engine.layout.symbology.BarcodeModel;

public class SequenceParser {

    private static final int MAX_PREFIX_LENGTH = 11;
    private static final int CODE_LENGTH = 8;
    private static final int NUMERIC_LENGTH = 3;
    public static boolean testMode;
    public static final int BUFFER_SIZE = 8000;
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

    private int parseEscape(int ai[], int i, int j) {
        if(i < j - 1 && isDigitRun(i + 1, 1)) {
            int k = parseNumber(i + 1, 1);
            if(k == 3) {
                int ai1[] = {
                    1, OP_READER_PROGRAMMING
                };
                System.arraycopy(ai1, 0, ai, 0, ai1.length);
                return 1;
            }
            if(k == 5) {
                int ai2[] = {
                    1, OP_MACRO_05
                };
                System.arraycopy(ai2, 0, ai, 0, ai2.length);
                return 1;
            }
            // ~6 followed by six digits is a literal, parsed below
            if(k == 6 && !(i < j - 6 && isDigitRun(i + 1, 6))) {
                int ai3[] = {
                    1, OP_MACRO_06
                };
                System.arraycopy(ai3, 0, ai, 0, ai3.length);
                return 1;
            }
        }
        if(i < j - 3 && isDigitRun(i + 1, 3)) {
            int l = parseNumber(i + 1, 3);
            if(isByteRange(l)) {
                int ai4[] = {
                    2, OP_LITERAL, l
                };
                System.arraycopy(ai4, 0, ai, 0, ai4.length);
                return 3;
            }
            if(i < j - 6 && isDigitRun(i + 1, 6) && parseNumber(i + 1, 1) == 6) {
                int i1 = parseNumber(i + 1, 6) - 600000;
                if(isShortValue(i1)) {
                    int ai5[] = {
                        2, OP_LITERAL, i1
                    };
                    System.arraycopy(ai5, 0, ai, 0, ai5.length);
                    return 6;
                }
            } else
            if(i < j - 6 && isDigitRun(i + 1, 6) && parseNumber(i + 1, 1) == 9) {
                int j1 = parseNumber(i + 1, 6) - 900000;
                if(isShortValue(j1)) {
                    int ai6[] = {
                        2, OP_ESCAPE_LIST, j1
                    };
                    System.arraycopy(ai6, 0, ai, 0, ai6.length);
                    return 6;
                }
            } else
            if(i < j - 7 && isDigitRun(i + 1, 7) && parseNumber(i + 1, 1) == 7) {
                int k1 = parseNumber(i + 1, 7) - 0x6acfc0;
                int ai7[] = {
                    2, OP_ECI, k1
                };
                System.arraycopy(ai7, 0, ai, 0, ai7.length);
                return 7;
            }
        }
        return 0;
    }

    private void compile() {
        boolean flag = testMode;
        int ai[] = new int[8000];
        int l = input.length();
        int l1 = 0;
        int i1 = 0;
        while(l1 < l)  {
            char c = input.charAt(l1);
            int ai1[] = new int[11];
            ai1[0] = 0;
            int j = 0;
            if(flags.isProcessTilde() && c == ESCAPE_CHAR)
                j = parseEscape(ai1, l1, l);
            if(ai1[0] == 0 && flags.isProcessTags() && TAG_SIX.indexOf(c) == 0)
                j = parseTag(ai1, l1, l);
            if(ai1[0] > 0) {
                if(j <= 0)
                    j = 0;
                l1 += j;
                if(ai1[0] < 2) {
                    elementList.add(ai1[1], 0, i1);
                    if(flag)
                        elementList.add(ai1[1], ai1[2], i1);
                } else {
                    elementList.add(ai1[1], ai1[2], i1);
                }
                if(ai1[1] == OP_LITERAL || ai1[1] == OP_ESCAPE_LIST) {
                    ai[i1++] = ai1[2];
                    if(flag)
                        ai[i1++] = c;
                }
            } else {
                ai[i1++] = c;
            }
            l1++;
            if(flag)
                break;
        }
        if(suffix != null && suffix.length() > 0) {
            flags.setSuffixLength(suffix.length());
            if(suffix.length() == 2) {
                ai[i1++] = OP_ONE_BYTE;
                if(flag)
                    ai[i1++] = OP_TEXT;
            } else if(suffix.length() == 5) {
                ai[i1++] = OP_TWO_BYTE;
                if(flag)
                    ai[i1++] = OP_TEXT;
            } else {
                ai[i1++] = OP_TEXT;
            }
            int i2 = 0;
            do {
                if(i2 >= suffix.length())
                    break;
                ai[i1++] = suffix.charAt(i2);
                if(flag)
                    break;
                i2++;
            } while(true);
        }
        codes = new int[i1];
        System.arraycopy(ai, 0, codes, 0, i1);
    }

    private boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private boolean isByteRange(int i) {
        return i >= 0 && i <= 255;
    }

    private boolean isDigitRun(int i, int j) {
        boolean flag = testMode;
        int k = 0;
        do {
            if(k >= j)
                break;
            if(!isDigit(input.charAt(i + k)))
                return false;
            k++;
            if(flag)
                break;
        } while(true);
        return true;
    }


    public static int[] keepTextCodes(int ai[]) {
        boolean flag = testMode;
        int ai1[] = new int[ai.length];
        int j = 0;
        int i = 0;
        do {
            if(i >= ai.length)
                break;
            if(ai[i] < OP_BASE) {
                ai1[j] = ai[i];
                j++;
            }
            i++;
            if(flag)
                break;
        } while(true);
        int ai2[] = new int[j];
        System.arraycopy(ai1, 0, ai2, 0, j);
        return ai2;
    }

    public static int[] filterCodes(int ai[], int i) {
        boolean flag = testMode;
        int ai1[] = new int[ai.length];
        int j = 0;
        int k = 0;
        do {
            if(k >= ai.length)
                break;
            if(ai[k] < OP_BASE || ai[k] == i) {
                ai1[j] = ai[k];
                j++;
            }
            k++;
            if(flag)
                break;
        } while(true);
        int ai2[] = new int[j];
        System.arraycopy(ai1, 0, ai2, 0, j);
        if(BarcodeModel.flowFlag)
            SequenceParser.testMode = !flag;
        return ai2;
    }

    public int[] selectCodes(boolean flag) {
        return flag ? primaryCodes : secondaryCodes;
    }

    public void setFlags(StateFlags stateflags) {
        flags = stateflags;
    }

    public String selectAsString(boolean flag) {
        boolean flag1 = testMode;
        int ai[] = selectCodes(flag);
        if(ai != null) {
            String s = "";
            int j = 0;
            do {
                if(j >= ai.length)
                    break;
                s = s + (char)(ai[j] & 0x7f);
                j++;
                if(flag1)
                    break;
            } while(true);
            return s;
        } else {
            return "";
        }
    }

    private int digitValue(char c) {
        return !isDigit(c) ? -1 : c - 48;
    }

    private int parseNumber(int i, int j) {
        boolean flag = testMode;
        int k = 0;
        int l = 0;
        do {
            if(l >= j)
                break;
            k = k * 10 + digitValue(input.charAt(i + l));
            l++;
            if(flag)
                break;
        } while(true);
        return k;
    }

    private int parseTag(int ai[], int i, int j) {
        if(i < j - 5) {
            if(input.substring(i, i + 6).compareTo(TAG_SIX) == 0) {
                int ai1[] = {
                    1, OP_END_A
                };
                System.arraycopy(ai1, 0, ai, 0, ai1.length);
                return 5;
            }
            if(i < j - 7) {
                String s = input.substring(i, i + 8);
                if(s.compareTo(TAG_EIGHT_A) == 0) {
                    int ai2[] = {
                        1, OP_END_B
                    };
                    System.arraycopy(ai2, 0, ai, 0, ai2.length);
                    return 7;
                }
                if(s.compareTo(TAG_EIGHT_B) == 0) {
                    if(i < j - 10 && isDigitRun(i + 8, 3)) {
                        int ai3[] = {
                            2, OP_END_C, parseNumber(i + 8, 3)
                        };
                        System.arraycopy(ai3, 0, ai, 0, ai3.length);
                        return 10;
                    } else {
                        return 7;
                    }
                }
            }
        }
        return 0;
    }

    private boolean isShortValue(int i) {
        return i >= 0 && i <= 65535;
    }

    public void setSource(String s, String s1) {
        input = s;
        suffix = s1;
        compile();
    }

    public StateFlags getFlags() {
        return flags;
    }

    public void setCodesAndSplit(int ai[]) {
        int j = flags.getSuffixLength();
        if(j > 0) {
            primaryCodes = new int[(ai.length - j) - 1];
            secondaryCodes = new int[j];
            System.arraycopy(ai, 0, primaryCodes, 0, primaryCodes.length);
            System.arraycopy(ai, primaryCodes.length + 1, secondaryCodes, 0, j);
            if(!testMode)
                return;
        }
        primaryCodes = ai;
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

    public String getCodesJoined() {
        boolean flag = testMode;
        String s = "";
        int i = 0;
        do {
            if(i >= codes.length)
                break;
            s = s + codes[i] + SEPARATOR;
            i++;
            if(flag)
                break;
        } while(true);
        return s;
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
