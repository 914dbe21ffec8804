package com.syderix.engine.layout.symbology;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;

/**
 * Base of every symbology model. A model checks and prepares the parser's text (validate,
 * encode), then hands the renderer the data codes (getEncodedData, addChecksum), the bars
 * (buildElements) and the human-readable text (createSymbols) through the hooks its symbology
 * overrides.
 */
public abstract class BarcodeModel {
	/**
	 * These flags are static, so one value applies to every model in the process.
	 */
	public static boolean stateFlag = false;
	public static boolean reversed = false;
	public static boolean flipped = false;
	public static boolean parityFlag = false;
	public static boolean state = false;
	public static boolean flowFlag = false;

	public static final int ALIGN_START = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ZONE_SHORT = 5;
	public static final int ZONE_NORMAL = 10;
	public static final int ZONE_LONG = 12;
	public static final int DEFAULT_QUIET = 10;
	public static final int ALT_QUIET = 12;
	public static final int OPTION_DISABLED = 0;
	public static final int OPTION_ENABLED = 1;

	/** Validation and encoding results: no text, a character the symbology refuses, wrong length. */
	public static final int STATUS_NO_DATA = 16;
	/**
	 * Nonzero statuses are distinct bits; 0 means success.
	 */
	public static final int STATUS_INVALID_CHAR = 32;
	public static final int STATUS_BAD_LENGTH = 256;

	/** The symbology id, one of BarcodeSettings' TYPE_ values. */
	protected int id;
	protected boolean withChecksum;
	/** Width of a wide element in narrow units; 0 draws the pattern widths as they are. */
	protected float ratio;
	protected int symbolType;
	protected int gap;
	protected int offset;
	public int orientation;
	protected boolean terminated;
	protected int startAlign, leftAlign, rightAlign, endAlign;
	protected int leftZone, rightZone, topZone, bottomZone;
	protected int quietLeft, quietRight, quietTop, quietBottom;
	protected int checkMode, extraFlags;
	protected int defaultHeight, textSpacing;
	protected float moduleWidth, widthRatio, trackerRatio, ascenderRatio, descenderRatio;
	protected int textOption, checksumOption, guardOption, marginOption;

	protected boolean fitToWidth = true;
	protected float barWidth;
	protected int textTop;
	protected float supplementHeight;
	protected boolean showBearers;
	protected float barScale;
	protected float barRatio;

	// -- the symbology's hooks --

	protected abstract boolean isValidChar(int code);

	/** The text codes to encode, or null when the symbology cannot take them. */
	public abstract int[] prepareData(int[] codes);

	public abstract Symbol[] createSymbols(int[] codes, boolean withChecksum);

	public abstract int[] addChecksum(int[] codes);

	public abstract int[] getEncodedData(SequenceParser parser);

	public abstract LayoutState[] buildElements(int[] codes);

	// -- element side --

	public int validate(SequenceParser parser) {
		int[] codes = SequenceParser.keepTextCodes(parser.getCodes());
		// An empty text is reported before any character check, and the first refused character
		// stops the loop.
		if (codes.length == 0)
			return STATUS_NO_DATA;
		for (int code : codes) {
			if (!isValidChar(code))
				return STATUS_INVALID_CHAR;
		}
		return 0;
	}

	/**
	 * Prepares the parser's text codes and stores them, with any supplement after its separator,
	 * as the codes that the renderer reads.
	 */
	public int encode(SequenceParser parser) {
		int[] codes = parser.getCodes();
		int supplement = parser.getFlags().getSuffixLength();
		// The supplement is the last suffixLength codes with one separator code before them; 13
		// codes with suffix 2 leave 10 main codes. codes must hold at least suffixLength + 1
		// codes, or the array size is negative.
		int[] main = new int[supplement > 0 ? codes.length - supplement - 1 : codes.length];
		System.arraycopy(codes, 0, main, 0, main.length);
		int[] prepared = prepareData(main);
		// On failure the parser keeps its codes unchanged.
		if (prepared == null || prepared.length == 0)
			return STATUS_BAD_LENGTH;
		// Separator and supplement go back unchanged after the prepared codes; prepareData never
		// sees them.
		for (int i = main.length; i < codes.length; i++)
			prepared = CharCodes.append(prepared, codes[i]);
		// Subclasses that call this first read the prepared codes from the parser afterwards.
		parser.setCodesAndSplit(prepared);
		return 0;
	}

	public int getSymbology() {
		return id;
	}

	public int getPreferredWidth() {
		return 1;
	}

	public int getPreferredHeight() {
		return 50;
	}

	public boolean hasSupplement() {
		return false;
	}

	public float getBarHeightRatio() {
		return 1f;
	}

	public void setFitToWidth(boolean fitToWidth) {
		this.fitToWidth = fitToWidth;
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}

	public void setTextTop(int textTop) {
		this.textTop = textTop;
	}

	public void setSupplementHeight(float supplementHeight) {
		this.supplementHeight = supplementHeight;
	}

	public void setBarRatio(float barRatio) {
		this.barRatio = barRatio;
	}

	public void setShowBearers(boolean showBearers) {
		this.showBearers = showBearers;
	}

	public void setBarScale(float barScale) {
		this.barScale = barScale;
	}

	// -- renderer side --

	/** The module rows of a 2-D symbol; null for the linear ones. */
	public LayoutState[][] createGrid(int[] codes) {
		return null;
	}

	/** The bars of a supplement; linear models have none. */
	public LayoutState[] buildSupplementElements(int[] codes, int row) {
		return null;
	}

	/** The text under a supplement; linear models have none. */
	public Symbol[] createSymbols(int[] codes, boolean withChecksum, int row) {
		return null;
	}

	/** Whether the check characters are encoded: always where the symbology needs them. */
	public boolean checksumFlag(boolean showChecksum) {
		return showChecksum || withChecksum;
	}

	/** 2 (quiet zones left and right) unless the caller picks a style. */
	public int paddingMode(int style) {
		// A negative style picks the default.
		return style >= 0 ? style : 2;
	}

	public int borderMode(int style) {
		return style;
	}

	public boolean showTextFlag(boolean show) {
		return show;
	}

	public int getAlignment() {
		return 101;
	}

	public float getScaleX() {
		return 0;
	}

	public float getPadScale() {
		return 0;
	}

	public float getHeightScale() {
		return 1f;
	}

	public float getRatio() {
		return ratio;
	}
}
