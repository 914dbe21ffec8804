/*
 * On each onDraw pass, builds a new Code39 object with data "123456789" and fixed margin, X and
 * rotate values, and draws it into the canvas within a rectangle from 30 to 300 on both axes.
 */
package com.fennovex.barcode.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public class AndroidBarcodeView extends View {

  public AndroidBarcodeView(Context context) {
    super(context);
  }

  private void drawSampleBarcode(Canvas g) {
    // Any exception from setup or drawing is printed here and not passed on out of onDraw.
    try {
      // draw code 39
      RectF bound = new RectF(30f, 30f, 300f, 300f);
      Code39 code39 = new Code39();
      code39.setData("123456789");
      code39.setLeftMargin(50f);
      code39.setTopMargin(50f);
      code39.setX(1f);
      code39.setRotate(3);
      code39.drawBarcode(g, bound);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onDraw(Canvas g) {
    super.onDraw(g);
    drawSampleBarcode(g);
  }
}
