package com.brasalor.encoder;

// Base 256 encoding
class Base256Encoder {

  // result[0] holds the number of codewords that follow: the field length (one codeword below
  // 250, else two) and then the bytes as they are
  public static int[] encode(int[] dataCodewords, int startPos, int len) {
    int[] result = new int[len + 3];
    int out = 0;
    if (len < 250) {
      result[++out] = len;
    } else {
      result[++out] = len / 250 + 249;
      result[++out] = len % 250;
    }
    for (int i = 0; i < len; i++) {
      result[++out] = dataCodewords[startPos + i] & 0xff;
    }
    result[0] = out;
    return result;
  }
}
