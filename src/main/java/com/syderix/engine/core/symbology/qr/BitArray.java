/*
 * Collects bits most significant first into a fixed array of ints, each filled from bit 31 down.
 * wordIndex and bitOffset mark the next free bit, and toBytes reads the words back as big-endian
 * bytes.
 */
package com.syderix.engine.core.symbology.qr;

class BitArray {
   private static final int CHECK_VALUE = 3706;
   private static final int INITIAL_CAPACITY = 1000;


   private int wordIndex;
   private int bitOffset;
   /**
    * Room for 1000 words, that is 32000 bits; nothing here enlarges it.
    */
   private int[] bits = new int[1000];


   public BitArray() {
      this.clear();
   }

   private void appendBit(int bit) {
      // Sets the bit with OR, so bit must be 0 or 1 and the target slot is taken to be clear.
      this.bits[this.wordIndex] |= bit << this.bitOffset;
      this.advance(1);
   }

   private void advance(int count) {
      // For example, bitOffset 2 and count 5 give -3, so the word index moves on by one and the
      // offset becomes 29.
      this.wordIndex += count / 32;
      this.bitOffset -= count % 32;
      if(this.bitOffset < 0) {
         ++this.wordIndex;
         this.bitOffset += 32;
      }

   }

   public void clear() {
      this.wordIndex = 0;
      this.bitOffset = 31;
   }

   // Writes the lowest count bits of value, most significant first.
   public void appendBits(int value, int count) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < count) {
         this.appendBit(value >> count - index - 1 & 1);
         ++index;
         if(flag != 0) {
            break;
         }
      }

   }

   public void appendBytes(int[] values, int count) {
      int flag = LinearBarcodeModel.loopFlag;
      int index = 0;

      while(index < values.length) {
         this.appendBits(values[index], count);
         ++index;
         if(flag != 0) {
            break;
         }
      }

   }

   public int sizeInBytes() {
      // Counts whole words and then the bytes started in the partial word, for example bitOffset
      // 23 means one full byte and bitOffset 22 one full byte plus one started byte.
      return this.wordIndex * 4 + (31 - this.bitOffset + 7) / 8;
   }

   public int[] toBytes() {
      int flag = LinearBarcodeModel.loopFlag;
      int size = this.sizeInBytes();
      if(size != 0) {
         int[] result = new int[size];
         int index = 0;

         while(index < size) {
            // Byte 5 lies in word 1 with a shift of 16, the second byte from the top of that word.
            result[index] = this.bits[index / 4] >> (3 - index % 4) * 8 & 255;
            ++index;
            if(flag != 0) {
               break;
            }
         }

         return result;
      }

      // Returns null, not an empty array, when no bit has been written.
      return null;
   }
}
