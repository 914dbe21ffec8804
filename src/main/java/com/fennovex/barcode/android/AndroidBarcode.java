package com.fennovex.barcode.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.a.a.layout.BarcodeElement;

/**
 * What the symbology facades share: the data, sizes in dots (X the narrow bar, Y the bar height)
 * and margins, and drawing on a Canvas.
 */
abstract class AndroidBarcode extends BarcodeElement {
  private float leftMargin;
  private float topMargin;

  /**
   * symbology must match a model's id, e.g. 22 for Code 128 and 3 for Code 39.
   */
  AndroidBarcode(int symbology) {
    setType(symbology);
  }

  public void setData(String data) {
    setText(data);
  }

  public void setResolution(int dpi) {
    setResolutionDpi(dpi);
  }

  /** The width that the barcode is fitted into. */
  public void setBarcodeWidth(float width) {
    // The width is kept in the element's origin X. The margins are held separately in this class.
    setOriginX(width);
  }

  /** The height that the barcode is fitted into. */
  public void setBarcodeHeight(float height) {
    setOriginY(height);
  }

  /** The narrow bar width; 0 fits the bars to the barcode width. */
  public void setX(float x) {
    setWidth(x);
  }

  /** The bar height. */
  public void setY(float y) {
    setHeight(y);
  }

  public void setTextFont(AndroidFont font) {
    setFont(font);
  }

  public void setLeftMargin(float margin) {
    leftMargin = margin;
  }

  public void setTopMargin(float margin) {
    topMargin = margin;
  }

  /** Quarter turns: 1 is 90, 2 is 180 and 3 is 270 degrees. */
  public void setRotate(int rotation) {
    setRotation(rotation);
  }

  /** Draws the barcode from the top left of bound, moved by the margins. */
  public void drawBarcode(Canvas canvas, RectF bound) throws Exception {
    // The copy lets the margins move the drawing box without changing the caller's bound.
    RectF box = new RectF(bound);
    box.offset(leftMargin, topMargin);
    // Each draw gets a new anti-aliased Paint, so no paint state carries over between calls.
    draw(canvas, new Paint(Paint.ANTI_ALIAS_FLAG), box);
  }
}
