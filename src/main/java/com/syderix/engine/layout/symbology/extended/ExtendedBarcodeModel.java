package com.syderix.engine.layout.symbology.extended;

import com.syderix.engine.layout.symbology.BarcodeModel;

/**
 * The settings of symbology 101, which has no encoder.
 */
public abstract class ExtendedBarcodeModel extends BarcodeModel {
	/**
	 * Public fields, zero or false until a caller sets them.
	 */
	public int elementWidth;
	public int elementHeight;
	public int quietZone;
	public int textPosition;
	public boolean hasBorder;
}
