/*
 * Turns a range of character codes into ASCII-mode codewords. Before the character at any position
 * where infoList finds an element, it copies in the codewords that LengthEncoder gives for that
 * element's first value.
 */
package com.brasalor.encoder;

import com.app.cache.Element;
import com.app.cache.ElementList;

// ASCII encoding
class AsciiEncoder {

  // result[0] holds the number of codewords that follow: digit pairs as 130 + pair, characters up
  // to 127 as value + 1, and higher ones behind an upper shift
  public static int[] encode(int[] dataCodewords, int startPos, int len, ElementList infoList) {
    // Two slots per character cover the worst case of a shift plus a value, and one more holds the
    // count. ensure grows the array only when an element's words are added, leaving room for those
    // words and the two slots the character may still take.
    int[] result = new int[len * 2 + 1];
    int out = 0;
    int cPos = 0;
    while (cPos < len) {
      Element info = infoList.findEciAt(startPos + cPos);
      if (info != null) {
        int[] extra = LengthEncoder.encodeLength(info.getFirstValue());
        result = ensure(result, out + extra.length + 3);
        System.arraycopy(extra, 0, result, out + 1, extra.length);
        out += extra.length;
      }
      int c = dataCodewords[startPos + cPos];
      if (cPos + 1 < len && isDigit(c) && isDigit(dataCodewords[startPos + cPos + 1])) {
        // For example "12" becomes 130 + 12 = 142; a digit is paired only when its partner also
        // lies within len.
        result[++out] = 130 + (c - '0') * 10 + dataCodewords[startPos + cPos + 1] - '0';
        cPos += 2;
        continue;
      }
      // For example 200 becomes the shift word, then 72 + 1 = 73.
      if (c >= 128) {
        result[++out] = Interleaver.UPPER_SHIFT;
        c -= 128;
      }
      result[++out] = c + 1;
      cPos++;
    }
    result[0] = out;
    return result;
  }

  private static boolean isDigit(int c) {
    return c >= '0' && c <= '9';
  }

  private static int[] ensure(int[] result, int size) {
    if (size <= result.length)
      return result;
    int[] bigger = new int[size];
    System.arraycopy(result, 0, bigger, 0, result.length);
    return bigger;
  }
}
