package com.syderix.engine.core.symbology.msi;

import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;

public class DoubleMod10Barcode extends PostalBarcode {
   public DoubleMod10Barcode() {
      this.symbologyId = 34;
      this.quietLeft = ALT_QUIET;
   }

   @Override
   public Symbol[] buildResults(int[] codes, boolean withChecksum) {
      // Uses the checksumEnabled field and ignores the withChecksum argument.
      int[] data = this.checksumEnabled ? this.addChecksum(codes) : codes;
      Symbol[] symbols = new Symbol[]{new Symbol()};
      symbols[0].data = CharCodes.decode(data);
      symbols[0].kind = this.symbolKind;
      return symbols;
   }

   @Override
   public final int[] addChecksum(int[] codes) {
      // The second check digit is computed over the data plus the first one, so their order
      // matters.
      return this.mod10Checksum(this.mod10Checksum(codes));
   }
}
