package com.brasalor.encoder;

import com.syderix.engine.layout.symbology.BarcodeModel;

/**
 * Data Matrix (ECC 200), symbology 102.
 */
public abstract class MatrixBarcodeModel extends BarcodeModel {
    public static boolean debugFlag = false;
    public int elementWidth;
}
