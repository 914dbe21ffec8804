package com.syderix.engine.layout.symbology;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;

/**
 * A 2-D symbol: it takes any byte, adds its check words itself, is drawn as the grid that
 * createGrid builds, has no human-readable text and keeps a quiet zone on every side.
 */
public abstract class GridBarcodeModel extends BarcodeModel {

	@Override
	protected boolean isValidChar(int code) {
		// Any byte passes, so validate refuses only empty text or codes outside 0 to 255.
		return code >= 0 && code <= 255;
	}

	@Override
	public int[] prepareData(int[] codes) {
		return SequenceParser.keepTextCodes(codes);
	}

	@Override
	public Symbol[] createSymbols(int[] codes, boolean withChecksum) {
		return null;
	}

	@Override
	public int[] addChecksum(int[] codes) {
		return codes;
	}

	@Override
	public LayoutState[] buildElements(int[] codes) {
		return null;
	}

	@Override
	public boolean showTextFlag(boolean show) {
		return false;
	}

	@Override
	public int paddingMode(int style) {
		// Default 1 instead of the base 2, for the quiet zone on every side.
		return style >= 0 ? style : 1;
	}
}
