/*
 * Builds one QR symbol's modules in a fixed order. drawFunctions marks every pattern module as a
 * function module, placeCodewords fills only unmarked modules, and applyMask inverts only unmarked
 * ones. penalty then scores the result so masks can be compared. The dark and function arrays are
 * indexed [row][column].
 */
package com.syderix.engine.core.symbology.qr;

import com.syderix.render.shape.LayoutState;

/**
 * The modules of one QR symbol: function patterns, format and version information, the codewords
 * in their zigzag order, and a data mask.
 */
class QrMatrix {
   private final int version;
   private final int size;
   private final boolean[][] dark;
   private final boolean[][] function;

   QrMatrix(int version) {
      this.version = version;
      // Each version adds four modules per side, so version 1 is 21 modules and version 40 is 177.
      this.size = version * 4 + 17;
      this.dark = new boolean[size][size];
      this.function = new boolean[size][size];
   }

   /**
    * x is the column and y the row; a module written here is skipped by data placement and
    * masking.
    */
   private void set(int x, int y, boolean isDark) {
      dark[y][x] = isDark;
      function[y][x] = true;
   }

   /** Finder, timing and alignment patterns, the dark module, format and version information. */
   void drawFunctions(int levelBits, int mask) {
      for(int i = 0; i < size; i++) {
         set(6, i, i % 2 == 0);
         set(i, 6, i % 2 == 0);
      }
      drawFinder(3, 3);
      drawFinder(size - 4, 3);
      drawFinder(3, size - 4);
      int[] align = alignmentPositions();
      for(int i = 0; i < align.length; i++) {
         for(int j = 0; j < align.length; j++) {
            // Centres that would overlap the top-left, top-right or bottom-left finder get no
            // alignment pattern.
            if(!(i == 0 && j == 0 || i == 0 && j == align.length - 1 || i == align.length - 1 && j == 0)) {
               for(int dy = -2; dy <= 2; dy++) {
                  for(int dx = -2; dx <= 2; dx++) {
                     set(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                  }
               }
            }
         }
      }
      drawFormat(levelBits, mask);
      if(version >= 7) {
         // The version word is the six version bits followed by the 12-bit remainder of division
         // by 0x1F25. It is written in two mirrored 6-by-3 blocks beside the top-right and
         // bottom-left finders.
         int rem = version;
         for(int i = 0; i < 12; i++) {
            rem = rem << 1 ^ (rem >>> 11) * 0x1F25;
         }
         int bits = version << 12 | rem;
         for(int i = 0; i < 18; i++) {
            boolean bit = (bits >>> i & 1) != 0;
            set(size - 11 + i % 3, i / 3, bit);
            set(i / 3, size - 11 + i % 3, bit);
         }
      }
   }

   private void drawFinder(int x, int y) {
      for(int dy = -4; dy <= 4; dy++) {
         for(int dx = -4; dx <= 4; dx++) {
            // Dark at distances 0, 1 and 3, light at 2 and 4; the separator ring at 4 is clipped
            // at the symbol's edge.
            int distance = Math.max(Math.abs(dx), Math.abs(dy));
            if(x + dx >= 0 && x + dx < size && y + dy >= 0 && y + dy < size) {
               set(x + dx, y + dy, distance != 2 && distance != 4);
            }
         }
      }
   }

   private int[] alignmentPositions() {
      if(version == 1) {
         return new int[0];
      }
      int count = version / 7 + 2;
      // Centres are counted back from size - 7. For version 7, count is 3 and the step is (28 + 6
      // + 1) / 4 * 2 = 16, giving 6, 22 and 38.
      int step = version == 32 ? 26 : (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
      int[] result = new int[count];
      result[0] = 6;
      for(int i = count - 1, position = size - 7; i >= 1; i--, position -= step) {
         result[i] = position;
      }
      return result;
   }

   private void drawFormat(int levelBits, int mask) {
      int data = levelBits << 3 | mask;
      int rem = data;
      for(int i = 0; i < 10; i++) {
         rem = rem << 1 ^ (rem >>> 9) * 0x537;
      }
      // Five data bits, level then mask, followed by the 10-bit remainder of division by 0x537;
      // all fifteen bits are then XORed with 0x5412.
      int bits = (data << 10 | rem) ^ 0x5412;
      for(int i = 0; i <= 5; i++) {
         set(8, i, bit(bits, i));
      }
      set(8, 7, bit(bits, 6));
      set(8, 8, bit(bits, 7));
      set(7, 8, bit(bits, 8));
      for(int i = 9; i < 15; i++) {
         set(14 - i, 8, bit(bits, i));
      }
      // Second copy: bits 0 to 7 along row 8 by the top-right finder, and bits 8 to 14 down column
      // 8 by the bottom-left one.
      for(int i = 0; i < 8; i++) {
         set(size - 1 - i, 8, bit(bits, i));
      }
      for(int i = 8; i < 15; i++) {
         set(8, size - 15 + i, bit(bits, i));
      }
      set(8, size - 8, true);
   }

   private static boolean bit(int value, int index) {
      return (value >>> index & 1) != 0;
   }

   /** Places the codewords' bits up and down the column pairs from the bottom right. */
   void placeCodewords(int[] codewords) {
      int i = 0;
      // Column pairs run right to left, and column 6 is replaced by 5 so the vertical timing
      // column is stepped over. At size 21 the pair at 20 is filled upward and the pair at 18
      // downward.
      for(int right = size - 1; right >= 1; right -= 2) {
         if(right == 6) {
            right = 5;
         }
         for(int vertical = 0; vertical < size; vertical++) {
            for(int j = 0; j < 2; j++) {
               int x = right - j;
               int y = (right + 1 & 2) == 0 ? size - 1 - vertical : vertical;
               if(!function[y][x] && i < codewords.length * 8) {
                  dark[y][x] = bit(codewords[i >>> 3], 7 - (i & 7));
                  i++;
               }
            }
         }
      }
   }

   void applyMask(int mask) {
      for(int y = 0; y < size; y++) {
         for(int x = 0; x < size; x++) {
            boolean invert;
            switch(mask) {
            case 0: invert = (x + y) % 2 == 0; break;
            case 1: invert = y % 2 == 0; break;
            case 2: invert = x % 3 == 0; break;
            case 3: invert = (x + y) % 3 == 0; break;
            case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
            case 5: invert = x * y % 2 + x * y % 3 == 0; break;
            case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
            default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
            }
            // Function modules keep their colour, and applying the same mask twice would undo it.
            dark[y][x] ^= invert && !function[y][x];
         }
      }
   }

   /** The penalty of the standard's four rules: runs, blocks, finder-like patterns, balance. */
   int penalty() {
      int result = 0;
      int darkCount = 0;
      for(int a = 0; a < size; a++) {
         result += linePenalty(a, true) + linePenalty(a, false);
         for(int b = 0; b < size; b++) {
            if(dark[a][b]) {
               darkCount++;
            }
            // Each 2-by-2 block of one colour adds 3, and overlapping blocks each count.
            if(a + 1 < size && b + 1 < size && dark[a][b] == dark[a][b + 1] && dark[a][b] == dark[a + 1][b]
                  && dark[a][b] == dark[a + 1][b + 1]) {
               result += 3;
            }
         }
      }
      int total = size * size;
      // Balance: for 265 dark modules of 441, the penalty is (890 + 440) / 441 * 10 - 10 = 20.
      result += (Math.abs(darkCount * 20 - total * 10) + total - 1) / total * 10 - 10;
      return result;
   }

   private int linePenalty(int line, boolean row) {
      int result = 0;
      int run = 0;
      boolean previous = false;
      int pattern = 0;
      for(int i = 0; i < size; i++) {
         boolean module = row ? dark[line][i] : dark[i][line];
         if(i > 0 && module == previous) {
            run++;
            // A run of five adds 3, and each further module of the run adds 1.
            if(run == 5) {
               result += 3;
            } else if(run > 5) {
               result++;
            }
         } else {
            run = 1;
         }
         previous = module;
         // An 11-module window, checked once it is full from i = 10. 0x05D is four light modules
         // followed by dark-light-dark-dark-dark-light-dark, and 0x5D0 is that same pattern
         // followed by four light modules.
         pattern = (pattern << 1 | (module ? 1 : 0)) & 0x7FF;
         if(i >= 10 && (pattern == 0x05D || pattern == 0x5D0)) {
            result += 40;
         }
      }
      return result;
   }

   /** The modules as the renderer's grid: BAR for a dark module, SPACE for a light one. */
   LayoutState[][] toLayout() {
      LayoutState[][] grid = new LayoutState[size][size];
      for(int y = 0; y < size; y++) {
         for(int x = 0; x < size; x++) {
            grid[y][x] = new LayoutState();
            grid[y][x].setKind(dark[y][x] ? LayoutState.BAR : LayoutState.SPACE);
         }
      }
      return grid;
   }
}
