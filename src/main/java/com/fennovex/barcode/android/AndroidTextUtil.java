package com.fennovex.barcode.android;

import android.graphics.Paint;

/**
 * Font metrics of the text paint, for the space the human-readable text needs.
 */
public class AndroidTextUtil {

  public static float GetTextDescent(Paint paint) {
    // This is a positive distance below the baseline, at the paint's current text size.
    return paint.descent();
  }

  public static float GetTextLeading(Paint paint) {
    // This is the extra space between lines that the font recommends, at the paint's text size.
    return paint.getFontMetrics().leading;
  }
}
