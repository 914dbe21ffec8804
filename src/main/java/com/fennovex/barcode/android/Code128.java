package com.fennovex.barcode.android;

/**
 * Code 128, in the code set that fits each part of the data.
 */
public class Code128 extends AndroidBarcode {

  public Code128() {
    // 22 matches the id the Code 128 model sets.
    super(22);
  }
}
