package com.syderix.engine.layout.symbology.captioned;

/**
 * UPC-A: eleven digits and their check digit, drawn as the EAN-13 of the same digits with a
 * leading 0.
 */
public class UpcaModel extends Ean13Model {

	public UpcaModel() {
		this.id = 12;
		// Eleven data digits, so prepareData takes 11, or 12 with the right check digit.
		this.dataLength = 11;
	}

	@Override
	protected int[] toEan13(int[] codes) {
		int[] digits = new int[codes.length + 1];
		// A leading '0' gives parity 0, so all six left digits stay in the L set.
		digits[0] = 48;
		System.arraycopy(codes, 0, digits, 1, codes.length);
		return digits;
	}
}
