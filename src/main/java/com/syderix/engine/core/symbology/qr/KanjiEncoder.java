/*
 * Turns double-byte Shift JIS codes into 13-bit values for a BitArray, with range checks that
 * callers use to decide whether a run can be encoded this way.
 */
package com.syderix.engine.core.symbology.qr;

class KanjiEncoder {
   private static int KANJI_OFFSET = 2335;


   protected static void encodeKanji(int[] codes, int start, int count, BitArray bits) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < count) {
         bits.appendBits(toKanjiCode(codes[start + index]), 13);
         ++index;
         if(flag != 0) {
            break;
         }
      }

   }

   protected static boolean isKanji(int code) {
      // The ranges are 0x8140 to 0x9FFC and 0xE040 to 0xEBBF.
      return code >= 33088 && code <= 40956 || code >= 57408 && code <= 60351;
   }

   protected static boolean allKanji(int[] codes) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < codes.length) {
         if(!isKanji(codes[index])) {
            return false;
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      return true;
   }

   // Shifts a Shift JIS code to the start of its range, then packs high byte * 192 + low byte.
   private static int toKanjiCode(int code) {
      int adjusted;
      if(code > 40956) {
         adjusted = code - 49472;
      } else {
         adjusted = code - 33088;
      }

      // For 0x935F, subtracting 0x8140 leaves 0x121F, and 0x12 * 192 + 0x1F = 3487, which fits in
      // 13 bits.
      return (adjusted & 255) + (adjusted >> 8 & 255) * 192;
   }
}
