package com.fennovex.barcode.android;

/**
 * Code 39, without the optional check character.
 */
public class Code39 extends AndroidBarcode {

  public Code39() {
    // 3 matches the id Code39Writer sets.
    super(3);
  }
}
