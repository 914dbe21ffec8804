package com.syderix.engine.core.symbology.qr;

import com.app.cache.Element;
import com.app.cache.ElementList;

class ByteEncoder {
   protected static void encodeBytes(int[] codes, int start, int count, BitArray bits, ElementList elements) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < count) {
         // A designator on the first byte is written by the caller before the segment's mode
         // indicator, and the caller ends a segment before each later one.
         Element marker = elements.findEciAt(start + index);
         if(marker != null && index > 0) {
            EciEncoder.appendEci(bits, marker.getFirstValue());
         }

         // Only the low eight bits are kept, so callers pass values checked with isByte.
         bits.appendBits(codes[start + index], 8);
         ++index;
         if(flag != 0) {
            break;
         }
      }

   }

   protected static boolean isByte(int code) {
      return code >= 0 && code <= 255;
   }

   protected static boolean allBytes(int[] codes) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < codes.length) {
         if(!isByte(codes[index])) {
            return false;
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      return true;
   }
}
