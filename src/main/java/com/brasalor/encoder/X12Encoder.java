package com.brasalor.encoder;

class X12Encoder  {
  // 6-bit value of a character, 0 for characters outside 32..94
  private static int charToEdifactValue(int c) {
    // Characters 64..94 map to 0..30, 32..63 keep their own code, and everything else becomes 0,
    // which is the same value as '@'.
    return c >= 64 && c <= 94 ? c - 64 : c >= 32 && c <= 63 ? c : 0;
  }

  // result[0] holds the number of codewords that follow
  public static int[] encode(int[] dataCodewords, int startPos, int len) {
    int[] group = new int[len * 4];
    int count = 0;
    for (int cPos = 0; cPos < len; cPos++) {
      group[count++] = charToEdifactValue(dataCodewords[startPos + cPos]);
    }
    // unlatch value, then pad up to a group of four
    group[count++] = 31;
    // The unlatch 31 is counted as one more value; for len 5 this gives 4 - 6 % 4 = 2 zeros,
    // filling two groups of four, and when (len + 1) is a multiple of 4 it adds a full extra group
    // of four zeros.
    int padding = 4 - (len + 1) % 4;
    for (int p = 0; p < padding; p++) {
      group[count++] = 0;
    }

    int[] result = new int[count + 1];
    int out = 0;
    for (int g = 0; g < count / 4; g++) {
      // four 6-bit values packed into three codewords
      int packed = (group[g * 4] << 18) + (group[g * 4 + 1] << 12) + (group[g * 4 + 2] << 6) + group[g * 4 + 3];
      result[++out] = packed >> 16 & 0xff;
      result[++out] = packed >> 8 & 0xff;
      result[++out] = packed & 0xff;
    }
    // the codewords end with the one that holds the unlatch; ASCII follows it
    result[0] = Math.min(out, ((len + 1) * 6 + 7) / 8);
    return result;
  }
}
