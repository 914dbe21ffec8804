package com.fennovex.barcode.android;

/**
 * EAN-13 of twelve digits, or thirteen with the right check digit.
 */
public class EAN13 extends AndroidBarcode {

  public EAN13() {
    // Same number as Ean13Model's id and BarcodeFactory's case 13.
    super(13);
  }
}
