package com.syderix.engine.layout.symbology.captioned;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.talrivo.codec.charset.CharCodes;

/**
 * EAN-13: twelve digits and their check digit. The first digit is carried by the parity of the
 * next six (L and G sets), which stand between the start and centre guards; the last six, in the
 * R set, between the centre and end guards. Thirteen digits are taken when the last one is the
 * right check digit.
 */
public class Ean13Model extends CaptionedModel {
	private static int[] GUARD = {1, 1, 1};
	private static int[] CENTRE = {1, 1, 1, 1, 1};
	/** Space, bar, space, bar widths of each digit in the L set; R draws them bar first, G reversed. */
	private static int[][] DIGIT_WIDTHS = {{3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
			{1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};
	/** Per first digit, a set bit (from bit 5 for the second digit) puts that digit in the G set. */
	private static int[] FIRST_DIGIT_PARITY = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};
	protected int dataLength = 12;

	public Ean13Model() {
		this.id = 13;
		this.withChecksum = true;
		// Left quiet zone 12 units, right 10.
		this.quietLeft = ALT_QUIET;
		this.quietRight = DEFAULT_QUIET;
	}

	@Override
	protected boolean isValidChar(int code) {
		return code >= 48 && code <= 57;
	}

	/** The data digits without the check digit, or null for a wrong length or check digit. */
	@Override
	public int[] prepareData(int[] codes) {
		int[] digits = SequenceParser.keepTextCodes(codes);
		// With thirteen digits the last must equal the computed check digit; only the twelve data
		// digits are returned, and addChecksum adds the check digit back.
		if (digits.length == dataLength + 1) {
			int[] data = new int[dataLength];
			System.arraycopy(digits, 0, data, 0, dataLength);
			return addChecksum(data)[dataLength] == digits[dataLength] ? data : null;
		}
		return digits.length == dataLength ? digits : null;
	}

	@Override
	public Symbol[] createSymbols(int[] codes, boolean withChecksum) {
		Symbol[] symbols = {new Symbol()};
		symbols[0].text = CharCodes.decode(withChecksum ? addChecksum(codes) : codes);
		symbols[0].type = symbolType;
		return symbols;
	}

	/** Weights 3,1,3,... from the rightmost digit, e.g. "400638133393" gives check digit 1. */
	@Override
	public int[] addChecksum(int[] codes) {
		int sum = 0;
		for (int i = 0; i < codes.length; i++) {
			sum += (codes[codes.length - 1 - i] - 48) * (i % 2 == 0 ? 3 : 1);
		}
		// The outer % 10 makes a sum ending in 0 give check digit 0, not 10.
		return CharCodes.append(codes, (10 - sum % 10) % 10 + 48);
	}

	@Override
	public int[] getEncodedData(SequenceParser parser) {
		return parser.selectCodes(true);
	}

	/** The thirteen digits as EAN-13 draws them. */
	protected int[] toEan13(int[] codes) {
		return codes;
	}

	@Override
	public LayoutState[] buildElements(int[] codes) {
		// Needs thirteen ASCII digits including the check digit, since indexes 0 to 12 are read.
		int[] digits = toEan13(codes);
		// Guard, six 4-element digits, centre, six digits, guard: 59 elements.
		LayoutState[] layout = new LayoutState[3 + 24 + 5 + 24 + 3];
		for (int i = 0; i < layout.length; i++) {
			layout[i] = new LayoutState();
		}
		int parity = FIRST_DIGIT_PARITY[digits[0] - 48];
		int index = write(layout, 0, GUARD, LayoutState.BAR);
		for (int i = 1; i <= 6; i++) {
			int[] widths = DIGIT_WIDTHS[digits[i] - 48];
			// Digit i reads bit 6 - i; first digit 1 (0x0B) puts the third, fifth and sixth digits
			// in the G set.
			if ((parity >> (6 - i) & 1) == 1) {
				widths = new int[] {widths[3], widths[2], widths[1], widths[0]};
			}
			// Left-half digits begin with a space, right-half digits with a bar.
			index = write(layout, index, widths, LayoutState.SPACE);
		}
		index = write(layout, index, CENTRE, LayoutState.SPACE);
		for (int i = 7; i <= 12; i++) {
			index = write(layout, index, DIGIT_WIDTHS[digits[i] - 48], LayoutState.BAR);
		}
		write(layout, index, GUARD, LayoutState.BAR);
		return layout;
	}

	/** Writes the widths as elements starting with a bar (firstKind BAR) or a space (SPACE). */
	private int write(LayoutState[] layout, int index, int[] widths, int firstKind) {
		for (int i = 0; i < widths.length; i++) {
			// Alternation by (firstKind + i) % 2 needs BAR and SPACE to be 0 and 1.
			layout[index].setKind((firstKind + i) % 2);
			layout[index].setUnits(widths[i]);
			index++;
		}
		return index;
	}
}
