package com.syderix.engine.layout.symbology.character;

import com.syderix.engine.layout.symbology.BarcodeModel;

/**
 * A model with start and space characters of its own (symbology 0).
 */
public abstract class CharBarcodeModel extends BarcodeModel {
	protected char startChar;
	protected char spaceChar;

	public void setStartChar(char startChar) {
		this.startChar = startChar;
	}

	public void setSpaceChar(char spaceChar) {
		this.spaceChar = spaceChar;
	}
}
