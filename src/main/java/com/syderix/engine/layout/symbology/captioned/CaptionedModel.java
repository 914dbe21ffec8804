package com.syderix.engine.layout.symbology.captioned;

import com.syderix.engine.layout.symbology.BarcodeModel;

/**
 * A model whose digits stand under the bars, so the element places its text below the bar
 * height instead of below the text line.
 */
public abstract class CaptionedModel extends BarcodeModel {
}
