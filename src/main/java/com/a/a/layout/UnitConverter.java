/*
 * Static helpers that convert lengths between dots, centimetres and inches at a given resolution.
 * Resolution divided by 2.54 is used as dots per centimetre, so centimetre input is scaled
 * directly and inch input is first multiplied by 2.54.
 */
package com.a.a.layout;

public class UnitConverter {
	
  public static final int UNIT_CM = 1;
  
  public static final int UNIT_INCH = 2;
  
  public static final int MODE_DOTS = 0;

  /**
   * Reads value as centimetres. Example: 300 dpi and 1 cm give 300 / 2.54 = 118.1, truncated to
   * 118 dots.
   */
  public static int scaleDots(int resolution, float value, boolean allowZero) {
    int r = (int)(toInch(resolution) * value);
    return clampDots(r, allowZero);
   }
  
  /**
   * With allowZero false, anything below 1, including negatives, becomes 1; otherwise the value is
   * truncated toward zero.
   */
  public static int clampDots (float value, boolean allowZero) {
    if (!allowZero && value < 1.0F) {
    	return 1;
     }
    return (int)value;
  }
   
  /**
   * Dots to centimetres, then centimetres to inches.
   */
  public static float dotsToInches(int resolution, int dots) {
    return dotsToUnits(resolution, dots) / 2.54F;
   }
  
  public static int toDotsInt(int value) {
    return (int)(value * 2.54D);
   }
  
  public static float toInch(float value) {
    return value / 2.54F;
   }

  public static float dotsToUnits(int resolution, int dots) {
    return dots / toInch(resolution);
   }
  
  public static float cmToInchFloat(float value) {
    return value / 2.54F;
   }
  
  public static int toCmInt(int value) {
    return (int)(value / 2.54D);
   }

  public static float dotsToRatio(int resolution, int dots) {
    return (float)(dots * 1.0D / toInch(resolution));
   }
  
  public static float convertLength(int origin, int target, float value, int resolution, boolean allowZero) {
	    int v = BarcodeElement.paintCount;
	    if (origin == target) {
	    	return value;
	    }
	    float result;

	    if (origin == 1) {
	      if (target == 2) {
	        result = value / 2.54F;
	        if (v == 0) return result;
	      }
	      result = scaleDots(resolution, value, allowZero);
	      if (v == 0) return result;
	    }

	    if (origin == 2) {
	      if (target == 1) {
	        result = value * 2.54F;
	        if (v == 0) return result; 
	      }
	      result = scaleCm(resolution, value, allowZero);
	      if (v == 0) return result;
	    }

	    float cmPerDot = toInch(resolution);
	    if (target != 1) {
	      return value / resolution;
	    }
	    result = value / cmPerDot;
	    if (v != 0) {
	      return value / resolution;
	    }
	    return result;
	  }
  
  /**
   * Inches become centimetres first: 1 inch at 300 dpi gives 2.54 cm and 300 dots.
   */
  public static int scaleCm(int resolution, float value, boolean allowZero) {
    return scaleDots(resolution, (float)(2.54D * value), allowZero);
   }
}
