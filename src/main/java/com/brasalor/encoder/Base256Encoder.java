package com.brasalor.encoder;

// Base 256 encoding
class Base256Encoder {

  // result[0] holds the number of codewords that follow: the field length (one codeword below
  // 250, else two) and then the bytes, each randomised by its 1-based position in the symbol's
  // codewords (the 255-state algorithm), the first at position
  public static int[] encode(int[] dataCodewords, int startPos, int len, int position) {
    // The extra three slots are the count slot plus at most two length codewords.
    int[] result = new int[len + 3];
    int out = 0;
    if (len < 250) {
      result[++out] = len;
    } else {
      // For example, len 300 gives 1 + 249 = 250, then 300 % 250 = 50.
      result[++out] = len / 250 + 249;
      result[++out] = len % 250;
    }
    for (int i = 0; i < len; i++) {
      result[++out] = dataCodewords[startPos + i] & 0xff;
    }
    for (int i = 1; i <= out; i++) {
      // The length codewords are randomised too. Codeword i sits at symbol position position + i -
      // 1.
      int value = result[i] + (149 * (position + i - 1)) % 255 + 1;
      result[i] = value <= 255 ? value : value - 256;
    }
    result[0] = out;
    return result;
  }
}
