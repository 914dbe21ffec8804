package com.fennovex.barcode.android;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * A colour for the barcode renderer, applied to a Paint.
 */
public class AndroidColor implements Serializable {
  /**
   * These instances are shared. value is final, so they cannot be changed.
   */
  public static final AndroidColor white = new AndroidColor(Color.WHITE);
  public static final AndroidColor black = new AndroidColor(Color.BLACK);

  private final int value;

  public AndroidColor(int value) {
    this.value = value;
  }

  /** Parses "#RRGGBB" or a colour name; black when the text is empty or not a colour. */
  public static AndroidColor decode(String text) {
    // parseColor throws IllegalArgumentException on an unknown colour. Catching RuntimeException
    // also covers other failures, and every failure falls back to black.
    try {
      return new AndroidColor(Color.parseColor(text));
    } catch (RuntimeException e) {
      return black;
    }
  }

  public static void paint(AndroidColor color, Paint paint) {
    color.updatePaint(paint);
  }

  public void updatePaint(Paint paint) {
    paint.setColor(value);
  }
}
