/*
 * Declares the contract for a barcode element's settings. It groups integer constants (type codes,
 * rotations, alignments, units, status codes, levels, modes, styles and text positions) with
 * paired getters and setters for geometry, padding, text, font, border, quiet zone, check and
 * version options. It also declares a draw method that renders the element into an Android Canvas
 * inside a given RectF. Implementations own all state, so callers set values through the setters
 * and then call draw.
 */
package com.a.a.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fennovex.barcode.android.AndroidFont;

public interface BarcodeSettings {
    int TYPE_0 = 0;

    int TYPE_1 = 1;

    int TYPE_2 = 2;

    /**
     * ROTATION_0 to ROTATION_3 cover 0 to 3, the same values that BarcodeBlock.drawBlock turns
     * into 0, 90, 180 and 270 degree canvas rotations about the target's center.
     */
    int ROTATION_1 = 1;

    int TYPE_3 = 3;

    int TYPE_4 = 4;

    int TYPE_5 = 5;

    int ROTATION_0 = 0;

    int TYPE_7 = 7;

    int TYPE_8 = 8;

    int TYPE_9 = 9;

    int TYPE_10 = 10;

    int TYPE_11 = 11;

    int TYPE_12 = 12;

    int TYPE_13 = 13;

    int TYPE_14 = 14;

    int TYPE_15 = 15;

    int TYPE_16 = 16;

    int TYPE_30 = 30;

    int TYPE_31 = 31;

    int TYPE_32 = 32;

    int TYPE_33 = 33;

    int TYPE_34 = 34;

    int TYPE_35 = 35;

    int TYPE_36 = 36;

    int TYPE_37 = 37;

    int TYPE_38 = 38;

    int TYPE_39 = 39;

    int TYPE_40 = 40;

    int TYPE_41 = 41;

    int TYPE_42 = 42;

    int TYPE_43 = 43;

    int TYPE_44 = 44;

    int TYPE_45 = 45;

    int TYPE_46 = 46;

    int TYPE_47 = 47;

    int TYPE_48 = 48;

    /**
     * BarcodeBlock.centerBlock compares model.getAlignment() against exactly 101, 102 and 103 when
     * it splits spare height between top and bottom padding. Any other value leaves that padding
     * unchanged.
     */
    int ALIGNMENT_101 = 101;

    int ALIGNMENT_102 = 102;

    int ALIGNMENT_103 = 103;

    int TYPE_18 = 18;

    int TYPE_19 = 19;

    int TYPE_20 = 20;

    int TYPE_21 = 21;

    int TYPE_22 = 22;

    int TYPE_23 = 23;

    int TYPE_24 = 24;

    int TYPE_25 = 25;

    int TYPE_26 = 26;

    /**
     * UNIT_0 to UNIT_2 are declared out of order but still form the range 0 to 2.
     */
    int UNIT_2 = 2;

    int UNIT_0 = 0;

    int UNIT_1 = 1;

    /**
     * Each STATUS value except the last is a single distinct bit: 16, 32, 256, 4096 and 65536.
     * STATUS_65537 is 65536 with bit 0 also set. BarcodeBlock's encode methods return 4096 when no
     * model is attached and 256 when the supplement yields no elements.
     */
    int STATUS_16 = 16;

    int STATUS_32 = 32;

    int STATUS_256 = 0x100;

    int STATUS_4096 = 0x1000;

    int STATUS_65536 = 0x10000;

    int STATUS_65537 = 0x10001;

    /**
     * 0x3fffffff is 2^30 - 1, which is 1073741823 and stays well below Integer.MAX_VALUE.
     */
    int MAX_VALUE = 0x3fffffff;

    /**
     * NO_VALUE, MODE_DEFAULT and STYLE_DEFAULT all use -1, which sits below the 0-based numbered
     * values of their groups.
     */
    int NO_VALUE = -1;

    /**
     * 999999 is the largest six-digit decimal number.
     */
    int UPPER_BOUND = 999999;

    int LEVEL_2 = 2;

    int LEVEL_3 = 3;

    int LEVEL_0 = 0;

    int LEVEL_1 = 1;

    int ROTATION_2 = 2;

    int ROTATION_3 = 3;

    int MODE_DEFAULT = -1;

    int MODE_0 = 0;

    int MODE_1 = 1;

    int MODE_2 = 2;

    int STYLE_DEFAULT = -1;

    int STYLE_0 = 0;

    int STYLE_1 = 1;

    int STYLE_2 = 2;

    int POSITION_0 = 0;

    int POSITION_1 = 1;

    int POSITION_2 = 2;

    int POSITION_3 = 3;

    float getOriginX();

    float getWidth();

    boolean isShowText();

    int getElementHeight();

    int getType();

    int getTextPosition();

    void setCheckChar(boolean checkChar);

    int getFileId();

    String getAltText();

    void setElementWidth(int elementWidth);

    boolean isHasBorder();

    float getScaleX();

    void setType(int type);

    int getDataCodeB();

    void setSymbolCount(int symbolCount);

    float getPixelHeight();

    int getRotationMode();

    boolean isShowChecksum();

    void setHintMode(int hintMode);

    String getText();

    void setFileId(int fileId);

    void setUnitMode(int unitMode);

    float getOffsetX();

    AndroidFont getFont();

    void setOrientation(int orientation);

    void setResolutionDpi(int resolutionDpi);

    float getHeight();

    int getElementWidth();

    void setShowText(boolean showText);

    boolean isStructuredAppend();

    int getMajorVersion();

    void setAltText(String altText);

    void setText(String text);

    void setScaleX(float scaleX);

    int getBorderStyle();

    void setFitToWidth(boolean fitToWidth);

    float getOriginY();

    void setOriginY(float originY);

    boolean isCheckChar();

    int getSymbolPosition();

    void setCheckDigitMode(int checkDigitMode);

    int getResolutionDpi();

    void setElementHeight(int elementHeight);

    void setEci(int eci);

    int getRenderedWidth();

    void setDataCodeB(int dataCodeB);

    float getPixelWidth();

    int getRenderedHeight();

    int getQuietZone();

    int getHintMode();

    void setRotation(int rotation);

    /**
     * Declared to throw any Exception, so every caller must catch it or declare it.
     */
    void draw(Canvas g, Paint p, RectF box) throws Exception;

    int getOrientation();

    void setBorderStyle(int borderStyle);

    int getSymbolCount();

    void setWidth(float width);

    int getMinorVersion();

    void setQuietZone(int quietZone);

    void setShowChecksum(boolean showChecksum);

    void setTextPosition(int textPosition);

    int getUnitMode();

    void setMajorVersion(int majorVersion);

    float getOffsetY();

    float getPadBottom();

    void setPadBottom(float padBottom);

    void setPadLeft(float padLeft);

    void setOffsetY(float offsetY);

    boolean isFitToWidth();

    int getHintValue();

    void setHintValue(int hintValue);

    void setMinorVersion(int minorVersion);

    float getPadLeft();

    void setHasBorder(boolean hasBorder);

    void setOriginX(float originX);

    int getRotation();

    void setStructuredAppend(boolean structuredAppend);

    void setOffsetX(float offsetX);

    int getCheckDigitMode();

    void setHeight(float height);

    int getEci();

    void setFont(AndroidFont font);

    void setProcessTilde(boolean processTilde);

    boolean isProcessTilde();

    void setSymbolPosition(int symbolPosition);

    void setRotationMode(int rotationMode);
}
