package com.syderix.engine.core.symbology.msi;

import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;

public class Mod10Barcode extends PostalBarcode {
   public Mod10Barcode() {
      this.symbologyId = 32;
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
      // Appends a single mod 10 check digit.
      return this.mod10Checksum(codes);
   }
}
