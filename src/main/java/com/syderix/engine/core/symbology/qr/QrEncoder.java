/*
 * Builds the data bit stream of a QR symbol from a SequenceParser. encode takes the codes and
 * element list, then writes any structured-append and FNC1 headers, one or more mode segments and
 * a four-bit terminator into a shared BitArray; getBytes returns what was written. With forcedMode
 * 0, the scanners pick segment boundaries and set currentMode, which encodeAuto reads to choose
 * the next segment; otherwise one segment of the forced mode covers the input. The bit stream is
 * cleared only by reset, which only the constructor calls, so each encode call appends to what
 * earlier calls wrote.
 */
package com.syderix.engine.core.symbology.qr;

import com.app.cache.Element;
import com.app.cache.ElementList;
import com.app.cache.SequenceParser;

class QrEncoder {
   private static final int MODE_BYTE = 4;
   private static final int MODE_ECI = 7;
   private static final int MODE_NUMERIC = 1;
   private static final int MODE_ALPHANUMERIC = 2;
   private static final int MODE_BYTE_ALT = 4;
   private static final int MODE_KANJI = 8;
   private static final int MODE_STRUCTURED_APPEND = 3;
   private static final int MODE_FNC1_FIRST = 5;
   private static final int MODE_FNC1_SECOND = 9;
   private static final int MODE_TERMINATOR = 0;
   private int[] inputBytes;
   /**
    * Uses its own numbering (1 alphanumeric, 2 byte, 3 numeric, 4 Kanji), which differs from the
    * 4-bit indicators in the constants above.
    */
   private int currentMode;
   private ElementList inputSource;
   /**
    * 0 selects automatic segmentation; 1 to 4 force one mode, in the currentMode numbering.
    */
   public int forcedMode;
   /**
    * Sets the character-count widths in getCharCountBits; set it before encode.
    */
   public int version;
   private BitArray bitWriter;


   public QrEncoder() {
      this.forcedMode = 0;
      this.version = 1;
      this.bitWriter = new BitArray();
      this.reset();
   }

   // Width of the character count field for the given internal mode and the current version.
   private int getCharCountBits(int mode) {
      int bits;
      // Widths follow the version bands 1 to 9, 10 to 26 and 27 to 40; numeric, for example, takes
      // 10, 12 or 14 bits, and any version outside 1 to 40 gives 0.
      if(this.version >= 1 && this.version <= 9) {
         if(mode == 3) {
            bits = 10;
         } else if(mode == 1) {
            bits = 9;
         } else if(mode == 2) {
            bits = 8;
         } else {
            bits = 0;
            if(mode == 4) {
               bits = 8;
            }
         }
      } else if(this.version >= 10 && this.version <= 26) {
         if(mode == 3) {
            bits = 12;
         } else if(mode == 1) {
            bits = 11;
         } else if(mode == 2) {
            bits = 16;
         } else {
            bits = 0;
            if(mode == 4) {
               bits = 10;
            }
         }
      } else if(this.version < 27 || this.version > 40) {
         bits = 0;
      } else if(mode == 3) {
         bits = 14;
      } else if(mode == 1) {
         bits = 13;
      } else if(mode == 2) {
         bits = 16;
      } else {
         bits = 0;
         if(mode == 4) {
            bits = 12;
         }
      }

      return bits;
   }

   private void reset() {
      this.bitWriter.clear();
      this.inputBytes = null;
      this.inputSource = null;
      // Forced modes 1 to 4 become the starting mode; any other value starts in alphanumeric.
      switch(this.forcedMode) {
      case 1:
      case 2:
      case 3:
      case 4:
         this.currentMode = this.forcedMode;
         if(LinearBarcodeModel.loopFlag == 0) {
            return;
         }
         break;
      default:
         break;
      }

      this.currentMode = 1;
   }

   private void encodeAuto(int[] codes, int start, int count) {
      int flag = LinearBarcodeModel.loopFlag;
      // The header fields are written once, before any segment, here as in encodeMode.
      this.writeStructuredAppend();
      this.writeFnc1();
      this.currentMode = 1;
      int position = 0;

      while(position < count) {
         int segmentStart = start + position;
         int remaining = count - position;
         int segmentLength;
         // In each pass, the scanner for the current mode measures the run that stays in it and
         // sets currentMode for the code where it stopped; that run is encoded, and the next pass
         // continues in the new mode.
         switch(this.currentMode) {
         case 1:
            segmentLength = this.countAutoSegment(codes, segmentStart, count);
            this.encodeAlphanumeric(codes, segmentStart, segmentLength);
            if(flag == 0) {
               break;
            }
         case 2:
            segmentLength = this.countByteSegment(codes, segmentStart, count);
            this.encodeByte(codes, segmentStart, segmentLength);
            if(flag == 0) {
               break;
            }
         case 3:
            segmentLength = this.countNumericSegment(codes, segmentStart, count);
            this.encodeNumeric(codes, segmentStart, segmentLength);
            if(flag == 0) {
               break;
            }
         case 4:
            segmentLength = this.countKanjiSegment(codes, segmentStart, count);
            this.encodeKanji(codes, segmentStart, segmentLength);
            break;
         default:
            segmentLength = 0;
         }

         // If a scan stops at its first code, the length is 0 and position stays put, but the mode
         // has changed, so the next pass scans differently.
         position += segmentLength;
         if(flag != 0) {
            break;
         }
      }

      // Four zero bits form the terminator, as on the single-mode path.
      this.bitWriter.appendBits(0, 4);
   }

   private void encodeMode(int[] codes, int start, int count, int mode) {
      int flag = LinearBarcodeModel.loopFlag;
      this.writeStructuredAppend();
      this.writeFnc1();
      // The cases use the currentMode numbering, so forcedMode 3 writes a numeric segment.
      switch(mode) {
      case 1:
         this.encodeAlphanumeric(codes, start, count);
         if(flag == 0) {
            break;
         }
      case 2:
         this.encodeByte(codes, start, count);
         if(flag == 0) {
            break;
         }
      case 3:
         this.encodeNumeric(codes, start, count);
         if(flag == 0) {
            break;
         }
      case 4:
         this.encodeKanji(codes, start, count);
         break;
      default:
         break;
      }

      // Four zero bits form the terminator.
      this.bitWriter.appendBits(0, 4);
   }

   private void encodeAlphanumeric(int[] codes, int start, int count) {
      this.bitWriter.appendBits(2, 4);
      // The count field width comes from the version; for version 1, a 9-bit count follows the
      // indicator 0010.
      this.bitWriter.appendBits(count, this.getCharCountBits(1));
      AlphanumericEncoder.encodeAlphanumeric(codes, start, count, this.bitWriter);
   }

   private void writeStructuredAppend() {
      Element marker = this.inputSource.findStructuredAppend();
      if(marker != null) {
         // The marker packs the symbol position in its high 16 bits and the total count in its low
         // 16 bits; position 1 of 4 is written as 0011, 0001, 0011 and eight zero bits.
         int position = marker.getFirstValue() >> 16 & '\uffff';
         int total = marker.getFirstValue() & '\uffff';
         this.bitWriter.appendBits(3, 4);
         this.bitWriter.appendBits(position, 4);
         this.bitWriter.appendBits(total - 1, 4);
         this.bitWriter.appendBits(0, 8);
      }

   }

   private void encodeByte(int[] codes, int start, int count) {
      // An ECI designator goes before a mode indicator, so a byte that carries one starts a
      // segment of its own, led by the designator.
      int length = 0;
      // Stops at the first code after the start that carries its own ECI marker, so with a marker
      // at offset 3 of 5 bytes, the first segment holds 3 bytes and the recursive call encodes the
      // last 2.
      while(length < count && (length == 0 || this.inputSource.findEciAt(start + length) == null)) {
         ++length;
      }
      Element marker = this.inputSource.findEciAt(start);
      if(marker != null) {
         EciEncoder.appendEci(this.bitWriter, marker.getFirstValue());
      }
      this.bitWriter.appendBits(4, 4);
      this.bitWriter.appendBits(length, this.getCharCountBits(2));
      ByteEncoder.encodeBytes(codes, start, length, this.bitWriter, this.inputSource);
      if(length < count) {
         this.encodeByte(codes, start + length, count - length);
      }
   }

   private void writeFnc1() {
      Element marker = this.inputSource.findEndMarker();
      if(marker != null) {
         // An OP_END_B marker writes indicator 5 alone; an OP_END_C marker writes indicator 9
         // followed by the low 8 bits of its value.
         if(marker.getType() == SequenceParser.OP_END_B) {
            this.bitWriter.appendBits(5, 4);
            if(LinearBarcodeModel.loopFlag == 0) {
               return;
            }
         }

         if(marker.getType() == SequenceParser.OP_END_C) {
            this.bitWriter.appendBits(9, 4);
            this.bitWriter.appendBits(marker.getFirstValue() & 255, 8);
         }
      }

   }

   private void encodeNumeric(int[] codes, int start, int count) {
      this.bitWriter.appendBits(1, 4);
      this.bitWriter.appendBits(count, this.getCharCountBits(3));
      NumericEncoder.encode(codes, start, count, this.bitWriter);
   }

   private void encodeKanji(int[] codes, int start, int count) {
      this.bitWriter.appendBits(8, 4);
      this.bitWriter.appendBits(count, this.getCharCountBits(4));
      KanjiEncoder.encodeKanji(codes, start, count, this.bitWriter);
   }

   private int countAutoSegment(int[] codes, int start, int end) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = start;

      while(index < end) {
         // Stops at the first code outside the table, switching to byte for codes up to 255 and to
         // Kanji above that.
         if(!AlphanumericEncoder.isAlphanumeric(codes[index])) {
            if(ByteEncoder.isByte(codes[index])) {
               this.currentMode = 2;
               if(flag == 0) {
                  break;
               }
            }

            this.currentMode = 4;
            if(flag == 0) {
               break;
            }
         }

         // A digit switches to numeric only when a run of at least 14 digits begins here; the
         // nested scan also writes currentMode, but any stop here sets it again.
         if(NumericEncoder.isNumeric(codes[index]) && this.countNumericSegment(codes, index, end) > 13) {
            this.currentMode = 3;
            if(flag == 0) {
               break;
            }
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      return index - start;
   }

   private int countByteSegment(int[] codes, int start, int end) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = start;

      while(index < end) {
         if(!ByteEncoder.isByte(codes[index])) {
            this.currentMode = 4;
            if(flag == 0) {
               break;
            }
         }

         checks: {
            if(NumericEncoder.isNumeric(codes[index])) {
               // Seven or more digits in a row switch to numeric; a shorter run skips the
               // alphanumeric test below and stays in byte mode.
               if(this.countNumericSegment(codes, index, end) > 6) {
                  this.currentMode = 3;
                  if(flag == 0) {
                     break;
                  }
               }

               if(flag == 0) {
                  break checks;
               }
            }

            // An alphanumeric run longer than 6 switches back to alphanumeric.
            if(AlphanumericEncoder.isAlphanumeric(codes[index]) && this.countAutoSegment(codes, index, end) > 6) {
               this.currentMode = 1;
               if(flag == 0) {
                  break;
               }
            }
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      return index - start;
   }

   private int countNumericSegment(int[] codes, int start, int end) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = start;

      while(index < end) {
         // A non-digit ends the run and picks alphanumeric if it can, otherwise byte for codes up
         // to 255, otherwise Kanji.
         if(!NumericEncoder.isNumeric(codes[index])) {
            if(AlphanumericEncoder.isAlphanumeric(codes[index])) {
               this.currentMode = 1;
               if(flag == 0) {
                  break;
               }
            }

            if(ByteEncoder.isByte(codes[index])) {
               this.currentMode = 2;
               if(flag == 0) {
                  break;
               }
            }

            this.currentMode = 4;
            if(flag == 0) {
               break;
            }
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      return index - start;
   }

   private int countKanjiSegment(int[] codes, int start, int end) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = start;

      while(index < end) {
         // A non-Kanji code picks alphanumeric if it is in the table, otherwise byte.
         if(!KanjiEncoder.isKanji(codes[index])) {
            if(AlphanumericEncoder.isAlphanumeric(codes[index])) {
               this.currentMode = 1;
               if(flag == 0) {
                  break;
               }
            }

            this.currentMode = 2;
            if(flag == 0) {
               break;
            }
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      return index - start;
   }

   public void encode(SequenceParser parser) {
      // inputSource must be set before either path runs, because the header writers and encodeByte
      // read it.
      this.inputBytes = parser.selectCodes(true);
      this.inputSource = parser.getElementList();
      if(this.forcedMode == 0) {
         this.encodeAuto(this.inputBytes, 0, this.inputBytes.length);
         if(LinearBarcodeModel.loopFlag == 0) {
            return;
         }
      }

      this.encodeMode(this.inputBytes, 0, this.inputBytes.length, this.forcedMode);
   }

   public int[] getBytes() {
      // Returns null only if nothing was written, as before any encode call; each encode adds at
      // least the four terminator bits.
      return this.bitWriter.toBytes();
   }
}
