/*
 * Gives the digit barcode a double modulo 10 check: the constructor turns checksums on by default,
 * and addChecksum runs the mod 10 helper twice.
 */
package com.syderix.engine.core.symbology.msi;

import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;

public class DoubleMod10Barcode extends PostalBarcode {
   public DoubleMod10Barcode() {
      this.id = 34;
      this.withChecksum = true;
      this.quietLeft = ALT_QUIET;
   }

   @Override
   public Symbol[] createSymbols(int[] codes, boolean withChecksum) {
      // Uses the withChecksum field and ignores the withChecksum argument.
      int[] data = this.withChecksum ? this.addChecksum(codes) : codes;
      Symbol[] symbols = new Symbol[]{new Symbol()};
      symbols[0].text = CharCodes.decode(data);
      symbols[0].type = this.symbolType;
      return symbols;
   }

   @Override
   public final int[] addChecksum(int[] codes) {
      // For 1234 the first pass gives 12344, and the second, with a weighted sum of 22, gives
      // 123448.
      return this.mod10Checksum(this.mod10Checksum(codes));
   }
}
