/*
 * Packs characters from a 45-entry table into a BitArray, two per 11-bit value, and offers checks
 * so callers can confirm that a run fits the table before encoding it.
 */
package com.syderix.engine.core.symbology.qr;

class AlphanumericEncoder {
   /**
    * A character's value is its index here, so 'A' is 10 and space is 36.
    */
   private static char[] ALPHANUMERIC_TABLE = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '$', '%', '*', '+', '-', '.', '/', ':'};

   private static int alphanumericIndex(char character) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < ALPHANUMERIC_TABLE.length) {
         if(character == ALPHANUMERIC_TABLE[index]) {
            return index;
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      // Codes absent from the table give -1.
      return -1;
   }

   // Pairs of characters take 11 bits, a trailing single character 6 bits.
   public static void encodeAlphanumeric(int[] codes, int start, int count, BitArray bits) {
      int flag = LinearBarcodeModel.loopFlag;
      int[] indices = new int[count];
      int index = 0;

      while(index < count) {
         // Each code is narrowed to a char before lookup.
         indices[index] = alphanumericIndex((char)codes[start + index]);
         ++index;
         if(flag != 0) {
            break;
         }
      }

      int pair = 0;

      while(pair < indices.length / 2) {
         // The first character of each pair counts 45 times: AC gives 10 * 45 + 12 = 462, and the
         // largest pair, 44 * 45 + 44 = 2024, still fits in 11 bits.
         bits.appendBits(indices[pair * 2] * 45 + indices[pair * 2 + 1], 11);
         ++pair;
         if(flag != 0) {
            break;
         }
      }

      if(indices.length % 2 == 1) {
         bits.appendBits(indices[indices.length - 1], 6);
      }

   }

   protected static boolean isAlphanumeric(int code) {
      // Accepts digits, uppercase letters, space and $ % * + - . / :, as the table holds them.
      return code >= 48 && code <= 57 || code >= 65 && code <= 90 || code == 32 || code == 36 || code == 37 || code == 42 || code == 43 || code == 45 || code == 46 || code == 47 || code == 58;
   }

   protected static boolean allAlphanumeric(int[] codes) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < codes.length) {
         if(!isAlphanumeric(codes[index])) {
            return false;
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      // An empty array returns true.
      return true;
   }
}
