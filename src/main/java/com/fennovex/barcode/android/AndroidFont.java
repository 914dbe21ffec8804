package com.fennovex.barcode.android;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.Serializable;

/**
 * The font of a barcode's human-readable text: family name, Typeface style and size in pixels.
 */
public class AndroidFont implements Serializable {
  private final String name;
  private final int style;
  private final int size;

  /**
   * style is a Typeface style constant such as Typeface.BOLD. size is applied as the paint's text
   * size.
   */
  public AndroidFont(String name, int style, int size) {
    this.name = name;
    this.style = style;
    this.size = size;
  }

  public void updatePaint(Paint paint) {
    // A new Typeface is created on each call from the family name and style.
    paint.setTypeface(Typeface.create(name, style));
    paint.setTextSize(size);
  }
}
