/*
 * Sets an AndroidBarcodeView, which draws a fixed sample barcode, as the activity's whole content.
 */
package com.fennovex.barcode.android;

import android.app.Activity;
import android.os.Bundle;

public class AndroidBarcodeActivity extends Activity {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(new AndroidBarcodeView(this));
  }
}
