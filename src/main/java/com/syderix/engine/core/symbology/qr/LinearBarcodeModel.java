package com.syderix.engine.core.symbology.qr;

import com.syderix.engine.layout.symbology.BarcodeModel;

/**
 * QR Code, symbology 103.
 */
public abstract class LinearBarcodeModel extends BarcodeModel {
   public static int loopFlag = 0;
   public int elementWidth;
   public int rotationMode;
   public int elementHeight;
}
