/*
 * Packs runs of ASCII digits into the bit stream, so "12345" is written as 123 and then 45.
 */
package com.syderix.engine.core.symbology.qr;

class NumericEncoder {

   /**
    * 48 to 57 are the ASCII codes of '0' to '9'.
    */
   protected static boolean isNumeric(int code) {
      return code >= 48 && code <= 57;
   }

   // Groups of three digits take 10 bits, a trailing pair 7 bits and a single digit 4 bits.
   public static void encode(int[] codes, int start, int count, BitArray bits) {
      int index = 0;

      while(index + 3 <= count) {
         bits.appendBits(value(codes, start + index, 3), 10);
         index += 3;
      }

      if(count - index == 2) {
         bits.appendBits(value(codes, start + index, 2), 7);
      } else if(count - index == 1) {
         bits.appendBits(value(codes, start + index, 1), 4);
      }
   }

   /**
    * Reads the digits most significant first, so '4', '5' gives 45.
    */
   private static int value(int[] codes, int start, int digits) {
      int value = 0;
      for(int i = 0; i < digits; i++) {
         value = value * 10 + codes[start + i] - 48;
      }
      return value;
   }
}
