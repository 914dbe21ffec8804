/*
 * Encodes strings of ASCII digits as runs of bars and spaces, and computes optional check digits.
 * buildElements sizes an element array with encodedLength and fills it with fresh LayoutState
 * objects. It then threads a running offset through writeBars for the start pattern, one
 * eight-element pattern per digit, and the stop pattern. The checksum helpers each return a new
 * array one code longer, so subclasses can chain them inside their own addChecksum.
 */
package com.syderix.engine.core.symbology.msi;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.syderix.engine.layout.symbology.BarcodeModel;
import com.talrivo.codec.charset.CharCodes;

public class PostalBarcode extends BarcodeModel {
   private static int oneBar = 1;
   private static int oneSpace = 1;
   private static int twoBar = 2;
   private static int twoSpace = 2;
   /**
    * Elements per digit; this must equal the length of every digitPatterns row, because
    * encodedLength reserves this many elements per code.
    */
   private static int moduleCount = 8;
   private static char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
   private static int[] startPattern = new int[]{twoBar, oneSpace};
   private static int[] stopPattern = new int[]{oneBar, twoSpace, oneBar};
   /**
    * Row d holds four bar/space pairs, each 1,2 or 2,1; reading 2,1 as a one bit gives d in
    * four-bit binary, so row 5 is 1,2,2,1,1,2,2,1, that is 0101.
    */
   private static int[][] digitPatterns = new int[][]{{oneBar, twoSpace, oneBar, twoSpace, oneBar, twoSpace, oneBar, twoSpace}, {oneBar, twoSpace, oneBar, twoSpace, oneBar, twoSpace, twoBar, oneSpace}, {oneBar, twoSpace, oneBar, twoSpace, twoBar, oneSpace, oneBar, twoSpace}, {oneBar, twoSpace, oneBar, twoSpace, twoBar, oneSpace, twoBar, oneSpace}, {oneBar, twoSpace, twoBar, oneSpace, oneBar, twoSpace, oneBar, twoSpace}, {oneBar, twoSpace, twoBar, oneSpace, oneBar, twoSpace, twoBar, oneSpace}, {oneBar, twoSpace, twoBar, oneSpace, twoBar, oneSpace, oneBar, twoSpace}, {oneBar, twoSpace, twoBar, oneSpace, twoBar, oneSpace, twoBar, oneSpace}, {twoBar, oneSpace, oneBar, twoSpace, oneBar, twoSpace, oneBar, twoSpace}, {twoBar, oneSpace, oneBar, twoSpace, oneBar, twoSpace, twoBar, oneSpace}};

   public static int unrollFlag;


   public PostalBarcode() {
      this.id = 31;
      this.ratio = 3.0F;
      this.quietLeft = DEFAULT_QUIET;
      this.quietRight = DEFAULT_QUIET;
      this.quietTop = DEFAULT_QUIET;
      this.quietBottom = DEFAULT_QUIET;
      this.checkMode = 2;
      this.extraFlags = 0;
   }

   /**
    * Writes one element per pattern entry from offset on, with bars at even entries and spaces at
    * odd ones, so each pattern starts with a bar; the returned index is where the next pattern
    * goes.
    */
   private int writeBars(LayoutState[] bars, int offset, int[] pattern, boolean last) {
      int flag = unrollFlag;
      int index = 0;

      while(index < pattern.length) {
         if(index % 2 == 0) {
            bars[offset].setKind(LayoutState.BAR);
            if(flag != 0) {
               bars[offset].setKind(LayoutState.SPACE);
            }
         } else {
            bars[offset].setKind(LayoutState.SPACE);
         }

         bars[offset].setUnits(pattern[index]);
         bars[offset].setGapAfter(false);
         ++offset;
         ++index;
         if(flag != 0) {
            break;
         }
      }

      return offset;
   }

   private int encodedLength(int[] codes) {
      // Three digits need 2 + 3 + 3 * 8 = 29 elements.
      return startPattern.length + stopPattern.length + codes.length * moduleCount;
   }

   @Override
   protected boolean isValidChar(int code) {
      // Accepts only the ASCII codes of 0 to 9.
      return code >= 48 && code <= 57;
   }

   @Override
   public final int[] prepareData(int[] codes) {
      return SequenceParser.keepTextCodes(codes);
   }

   @Override
   public Symbol[] createSymbols(int[] codes, boolean withChecksum) {
      // The base class follows the argument, and any check digit becomes part of the symbol text.
      int[] data = withChecksum ? this.addChecksum(codes) : codes;
      Symbol[] symbols = new Symbol[]{new Symbol()};
      symbols[0].text = CharCodes.decode(data);
      symbols[0].type = this.symbolType;
      return symbols;
   }

   @Override
   public int[] addChecksum(int[] codes) {
      return this.mod10Checksum(codes);
   }

   @Override
   public int[] getEncodedData(SequenceParser parser) {
      return parser.selectCodes(true);
   }

   // Weights alternate 2,1 from the rightmost digit; products above 9 are reduced to their digit sum.
   protected int[] mod10Checksum(int[] codes) {
      int flag = unrollFlag;
      int length = codes.length;
      int position = 0;
      int sum = 0;

      while(position < length) {
         // Reads from the right, so position 0 is the last code and gets weight 2; a non-digit
         // adds nothing but still uses up a weight.
         int code = codes[length - 1 - position];
         int weight = position % 2 == 0 ? 2 : 1;
         if(code >= 48 && code <= 57) {
            int product = (code - 48) * weight;
            if(product > 9) {
               // For example, 7 * 2 = 14 becomes 14 % 10 + 1 = 5.
               product = product % 10 + 1;
            }

            sum += product;
         }

         ++position;
         if(flag != 0) {
            break;
         }
      }

      // The outer % 10 maps a sum ending in 0 to check 0 rather than 10; for 1234 the sum is 8 + 3
      // + 4 + 1 = 16, giving 4.
      int check = (10 - sum % 10) % 10;
      // The input array is left unchanged, and the check digit goes last as its ASCII code.
      int[] result = new int[codes.length + 1];
      result[codes.length] = check + 48;
      System.arraycopy(codes, 0, result, 0, codes.length);
      if(BarcodeModel.parityFlag) {
         ++flag;
         unrollFlag = flag;
      }

      return result;
   }

   @Override
   public final LayoutState[] buildElements(int[] codes) {
      int flag = unrollFlag;
      // One element per entry, so the array already has room for every start, digit and stop
      // element before any are written.
      LayoutState[] bars = new LayoutState[this.encodedLength(codes)];
      int index = 0;

      while(index < bars.length) {
         bars[index] = new LayoutState();
         ++index;
         if(flag != 0) {
            break;
         }
      }

      int offset = this.writeBars(bars, 0, startPattern, false);
      int position = 0;

      while(position < codes.length) {
         // Codes are ASCII digits; any other code writes no pattern and leaves the offset where it
         // is.
         int digit = codes[position] - 48;
         if(digit >= 0 && digit <= 9) {
            offset = this.writeBars(bars, offset, digitPatterns[digit], false);
         }

         ++position;
         if(flag != 0) {
            break;
         }
      }

      this.writeBars(bars, offset, stopPattern, true);
      return bars;
   }

   // Weights cycle 2..7 from the rightmost digit.
   protected int[] mod11Checksum(int[] codes) {
      int flag = unrollFlag;
      int length = codes.length;
      int position = 0;
      int weight = 2;
      int sum = 0;

      while(position < length) {
         // Weights run 2 to 7 and repeat, counting from the right; for 1234 the sum is 4*2 + 3*3 +
         // 2*4 + 1*5 = 30.
         int code = codes[length - 1 - position];
         if(code >= 48 && code <= 57) {
            sum += (code - 48) * weight;
         }

         if(++weight > 7) {
            weight = 2;
         }

         ++position;
         if(flag != 0) {
            BarcodeModel.parityFlag = !BarcodeModel.parityFlag;
            break;
         }
      }

      // 30 % 11 is 8, so the check is 3; a remainder of 1 gives 10, stored as code 58, the
      // character after 9, and a remainder of 0 gives 0.
      int check = (11 - sum % 11) % 11;
      int[] result = new int[codes.length + 1];
      result[codes.length] = check + 48;
      System.arraycopy(codes, 0, result, 0, codes.length);
      return result;
   }
}
