package com.syderix.engine.core.symbology.qr;

import com.app.cache.SequenceParser;
import com.elbenix.fixed.BlockCoder;
import com.syderix.engine.layout.symbology.GridBarcodeModel;
import com.syderix.render.shape.LayoutState;

/**
 * QR Code, symbology 103. QrEncoder writes the data bit stream in the one mode that fits all the
 * text (numeric, alphanumeric or byte); this model picks the smallest version that holds it at the
 * lowest error-correction level that still fits that version, adds the Reed-Solomon check words
 * per block and builds the module matrix as the grid that the renderer draws.
 */
public class LinearBarcodeModel extends GridBarcodeModel {
   public static int loopFlag = 0;
   public int elementWidth;
   public int rotationMode;
   public int elementHeight;

   /** Error-correction levels, strongest last, with their two format bits. */
   private static final int[] LEVEL_BITS = {1, 0, 3, 2};
   /** Check words per block, by level (L, M, Q, H) and version. */
   private static final int[][] ECC_PER_BLOCK = {
      {-1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18, 20, 24, 26, 30, 22, 24, 28, 30, 28, 28, 28, 28, 30, 30, 26, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
      {-1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26, 26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28},
      {-1, 13, 22, 18, 26, 18, 24, 18, 22, 20, 24, 28, 26, 24, 20, 30, 24, 28, 28, 26, 30, 28, 30, 30, 30, 30, 28, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
      {-1, 17, 28, 22, 16, 22, 28, 26, 26, 24, 28, 24, 28, 22, 24, 24, 30, 28, 28, 26, 28, 30, 24, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30}};
   /** Blocks, by level and version. */
   private static final int[][] BLOCKS = {
      {-1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 7, 8, 8, 9, 9, 10, 12, 12, 12, 13, 14, 15, 16, 17, 18, 19, 19, 20, 21, 22, 24, 25},
      {-1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16, 17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49},
      {-1, 1, 1, 2, 2, 4, 4, 6, 6, 8, 8, 8, 10, 12, 16, 12, 17, 16, 18, 21, 20, 23, 23, 25, 27, 29, 34, 34, 35, 38, 40, 43, 45, 48, 51, 53, 56, 59, 62, 65, 68},
      {-1, 1, 1, 2, 4, 4, 4, 5, 6, 8, 8, 11, 11, 16, 16, 18, 16, 19, 21, 25, 25, 25, 34, 30, 32, 35, 37, 40, 42, 45, 48, 51, 54, 57, 60, 63, 66, 70, 74, 77, 81}};

   protected int version;
   protected int level;
   /** The data bit stream at the chosen version, as bytes. */
   private int[] bytes;

   public LinearBarcodeModel() {
      // Matches BarcodeFactory's case 103, so getSymbology returns the id the model was made for.
      this.id = 103;
   }

   /** Modules that carry codewords in a symbol of the version. */
   private static int rawModules(int version) {
      // Version 1 gives (16 + 128) * 1 + 64 = 208 modules, so 26 codewords.
      int result = (16 * version + 128) * version + 64;
      if(version >= 2) {
         // Alignment patterns minus their overlap with the timing lines; version 2 has align 2 and
         // loses (50 - 10) * 2 - 55 = 25, which leaves 359 modules and 44 codewords.
         int align = version / 7 + 2;
         result -= (25 * align - 10) * align - 55;
         if(version >= 7) {
            // From version 7 the two 6 x 3 version information blocks take 36 more modules.
            result -= 36;
         }
      }
      return result;
   }

   private static int dataCodewords(int version, int level) {
      // Integer division drops the remainder bits; version 1 at level L gives 26 - 7 * 1 = 19, and
      // at level H 26 - 17 = 9.
      return rawModules(version) / 8 - ECC_PER_BLOCK[level][version] * BLOCKS[level][version];
   }

   private static QrEncoder encoder(SequenceParser parser, int version) {
      int[] codes = parser.selectCodes(true);
      QrEncoder encoder = new QrEncoder();
      // One mode for the whole text, densest first: numeric only when every code is a digit,
      // alphanumeric when AlphanumericEncoder accepts all of them, byte otherwise.
      encoder.forcedMode = allNumeric(codes) ? 3 : AlphanumericEncoder.allAlphanumeric(codes) ? 1 : 2;
      encoder.version = version;
      encoder.encode(parser);
      return encoder;
   }

   private static boolean allNumeric(int[] codes) {
      for(int code : codes) {
         if(!NumericEncoder.isNumeric(code)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Picks the version and level: the smallest version whose level L holds the data bytes, then
    * the strongest level that this version still holds them at. 0, or STATUS_BAD_LENGTH when even
    * version 40 cannot hold them.
    */
   protected int chooseVersion(SequenceParser parser) {
      for(int v = 1; v <= 40; v++) {
         // Re-encoded for each version, since the stream length may differ between versions; the
         // field keeps the last stream, which is the chosen version's on success and version 40's
         // on failure.
         bytes = encoder(parser, v).getBytes();
         // A null stream counts as no bytes and is then all padding.
         int length = bytes == null ? 0 : bytes.length;
         if(length <= dataCodewords(v, 0)) {
            version = v;
            level = 0;
            // Rows of the tables go L, M, Q, H, so climbing the index strengthens the level while
            // the same version still holds the bytes.
            while(level < 3 && length <= dataCodewords(v, level + 1)) {
               level++;
            }
            return 0;
         }
      }
      return STATUS_BAD_LENGTH;
   }

   @Override
   public int encode(SequenceParser parser) {
      int status = super.encode(parser);
      // super.encode stores the prepared codes in the parser first; chooseVersion reads them back
      // through selectCodes, so the order matters.
      return status != 0 ? status : chooseVersion(parser);
   }

   /** The data codewords, padded to the version's capacity, and their check words, interleaved. */
   @Override
   public int[] getEncodedData(SequenceParser parser) {
      int total = rawModules(version) / 8;
      int blocks = BLOCKS[level][version];
      int ecc = ECC_PER_BLOCK[level][version];
      // Blocks that are one data word short; version 5 at Q has 134 codewords in 4 blocks, so 2
      // short blocks of 33 and 2 of 34, each with 18 check words. When total divides evenly every
      // block is short and all are equal.
      int shortBlocks = blocks - total % blocks;
      int shortLength = total / blocks;
      int[] data = new int[dataCodewords(version, level)];
      for(int i = 0; i < data.length; i++) {
         // After the data, pad words alternate 0xEC and 0x11, starting with 0xEC.
         data[i] = bytes != null && i < bytes.length ? bytes[i] : (i - (bytes == null ? 0 : bytes.length)) % 2 == 0 ? 0xEC : 0x11;
      }
      int[][] block = new int[blocks][];
      for(int b = 0, offset = 0; b < blocks; b++) {
         int dataLength = shortLength - ecc + (b < shortBlocks ? 0 : 1);
         block[b] = new int[dataLength + ecc];
         System.arraycopy(data, offset, block[b], 0, dataLength);
         // The check words go after the block's dataLength data words, over GF(256) with the field
         // polynomial 0x11D.
         BlockCoder.encode(block[b], dataLength, ecc, 256, 0x11D, 0);
         offset += dataLength;
      }
      int[] result = new int[total];
      int index = 0;
      // Runs to the long blocks' data length; in the last round the short blocks are skipped.
      // Version 5 at Q gives 15 rounds of 4 words, then 2 words.
      for(int i = 0; i <= shortLength - ecc; i++) {
         for(int b = 0; b < blocks; b++) {
            if(i < block[b].length - ecc) {
               result[index++] = block[b][i];
            }
         }
      }
      // Every block has the same number of check words, so these interleave without skipping.
      for(int i = 0; i < ecc; i++) {
         for(int b = 0; b < blocks; b++) {
            result[index++] = block[b][block[b].length - ecc + i];
         }
      }
      return result;
   }

   /** The module matrix of the codewords, with the mask of lowest penalty; a dark module is a BAR. */
   @Override
   public LayoutState[][] createGrid(int[] codes) {
      QrMatrix best = null;
      // Each mask needs a fresh matrix, as the format bits depend on the mask and applyMask
      // inverts in place. The strict < keeps the lower mask on a tie.
      for(int mask = 0; mask < 8; mask++) {
         QrMatrix matrix = new QrMatrix(version);
         matrix.drawFunctions(LEVEL_BITS[level], mask);
         matrix.placeCodewords(codes);
         matrix.applyMask(mask);
         if(best == null || matrix.penalty() < best.penalty()) {
            best = matrix;
         }
      }
      return best.toLayout();
   }

}
