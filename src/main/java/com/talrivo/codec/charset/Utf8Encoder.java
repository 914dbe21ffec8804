/*
 * Splits a non-negative code into one, two or three ints, with the first int's high bits marking
 * the count; it returns null for negative codes and for codes of 1000000 or more.
 */
package com.talrivo.codec.charset;

public class Utf8Encoder {
	/**
	 * For 0x123 the two-value branch gives 0x80 | 0x01 = 0x81 and then 0x23, because the shift
	 * binds tighter than the |.
	 */
	public static int[] encode(int code) {
		if (code < 0)
			return null;
		// 0x0000 - 0x007F: 1 value
		if (code >=0 && code < 0x80)
			return new int[] { code };
		// 0x0080 - 0x3FFF: 2 values
		if (code < 0x4000)
			return new int[] { 0x80 | (code & 0x3F00) >> 8, code & 0x00FF };
		// 0x4000 - 999999: 3 values
		if (code < 1000000)
			return new int[] { 0xC0 | (code & 0x1F0000) >> 16, (code & 0xFF00) >> 8, code & 0x00FF };
		return null;
	}
}
