/*
 * Turns a run of input characters into Text-mode codewords. Each character becomes one to four
 * values, which are packed three at a time into two codewords, and the result ends with codeword
 * 254, which hands control back to ASCII.
 */
package com.brasalor.encoder;

import com.app.cache.Element;
import com.app.cache.ElementList;

// text encoding
class TextEncoder  {
  // one value for basic characters, shift set and value for the others; null above 127
  private static int[] charToTextValues(int c) {
    int[] values = null;
    if (c == 32) {
      values = new int[]{3};
    } else if (c >= 48 && c <= 57) {
      // Digits take 4..13 and lowercase letters 14..39, after space at 3, so the basic set spans
      // 3..39.
      values = new int[]{c - 44};
    } else if (c >= 97 && c <= 122) {
      values = new int[]{c - 83};
    } else if (c >= 0 && c <= 31) {
      values = new int[]{0, c};
    } else if (c >= 33 && c <= 47) {
      values = new int[]{1, c - 33};
    } else if (c >= 58 && c <= 64) {
      values = new int[]{1, c - 43};
    } else if (c >= 91 && c <= 95) {
      values = new int[]{1, c - 69};
    } else if (c == 96) {
      values = new int[]{2, 0};
    } else if (c >= 65 && c <= 90) {
      // Uppercase letters go through shift set 2 here, as values 1..26.
      values = new int[]{2, c - 64};
    } else if (c >= 123 && c <= 127) {
      values = new int[]{2, c - 96};
    }
    return values;
  }

  // result[0] holds the number of codewords that follow
  public static int[] encode(int[] dataCodewords, int startPos, int len, ElementList infoList) {
    // Worst case is four values per character: an upper shift pair plus a shift pair.
    int[] values = new int[len * 4 + 10];
    int count = 0;
    for (int cPos = 0; cPos < len; cPos++) {
      int c = dataCodewords[cPos + startPos];
      if (c >= 128) {
        // upper shift
        values[count++] = 1;
        values[count++] = 30;
        c -= 128;
      }
      int[] cValues = charToTextValues(c);
      if (cValues.length == 1) {
        values[count++] = cValues[0];
      } else {
        values[count++] = cValues[0];
        values[count++] = cValues[1];
      }
    }

    int[] result = new int[count + 4];
    int out = 0;
    for (int group = 0; group < count / 3; group++) {
      Element info = infoList.findEciAt(group * 3 + startPos);
      // An element found at this position has its length codewords written before the group's own
      // pair.
      if (info != null) {
        int[] extra = LengthEncoder.encodeLength(info.getFirstValue());
        System.arraycopy(extra, 0, result, out + 1, extra.length);
        out += extra.length;
      }
      // three values packed into two codewords
      int packed = values[group * 3] * 1600 + values[group * 3 + 1] * 40 + values[group * 3 + 2] + 1;
      // For example, "ab " gives 14, 15, 3, so 14*1600 + 15*40 + 3 + 1 = 23004, written as 89 and
      // 220.
      result[++out] = packed / 256;
      result[++out] = packed % 256;
    }

    int rest = count % 3;
    if (rest == 1) {
      result[++out] = 254;
      // The lone leftover value is not packed; the last character is written again as an ASCII
      // codeword.
      if (dataCodewords[startPos + len - 1] >= 128)
        result[++out] = Interleaver.UPPER_SHIFT;
      result[++out] = dataCodewords[startPos + len - 1] % 128 + 1;
      result[0] = out;
      return result;
    }
    if (rest == 2) {
      // The missing third value counts as 0.
      int packed = values[count - 2] * 1600 + values[count - 1] * 40 + 1;
      result[++out] = packed / 256;
      result[++out] = packed % 256;
      result[++out] = 254;
    } else {
      result[++out] = 254;
    }
    result[0] = out;
    return result;
  }
}
