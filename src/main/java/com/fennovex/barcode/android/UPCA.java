package com.fennovex.barcode.android;

/**
 * UPC-A of eleven digits, or twelve with the right check digit.
 */
public class UPCA extends AndroidBarcode {

  public UPCA() {
    // Same number as UpcaModel's id and BarcodeFactory's case 12.
    super(12);
  }
}
