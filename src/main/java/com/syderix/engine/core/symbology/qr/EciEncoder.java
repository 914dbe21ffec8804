/*
 * Writes the 4-bit indicator 7 and then an ECI designator into a BitArray.
 */
package com.syderix.engine.core.symbology.qr;

class EciEncoder {
   // ECI designators take one, two or three bytes depending on their size.
   public static void appendEci(BitArray bits, int value) {
      int flag = LinearBarcodeModel.loopFlag;
      bits.appendBits(7, 4);
      if(value < 128) {
         bits.appendBits(value, 8);
         if(flag == 0) {
            return;
         }
      }

      if(value < 16384) {
         // Adding 32768 sets the top bit of the two bytes: 200 is written as 128 and 200.
         bits.appendBits(value + 32768 >> 8 & 255, 8);
         bits.appendBits(value + 32768 & 255, 8);
         if(flag == 0) {
            return;
         }
      }

      // Adding 12582912 sets the two top bits of the first of the three bytes.
      int encoded = 12582912 + value;
      bits.appendBits(encoded >> 16 & 255, 8);
      bits.appendBits(encoded >> 8 & 255, 8);
      bits.appendBits(encoded & 255, 8);
   }
}
