/*
 * Converts between strings and int arrays of char codes, and grows an int array by one element.
 * Each method reads the static stopFlag once on entry. encode flips stopFlag when
 * BarcodeModel.stateFlag is set, and append flips BarcodeModel.stateFlag when stopFlag is set, so
 * the order of calls changes later results.
 */
package com.talrivo.codec.charset;

import com.syderix.engine.layout.symbology.BarcodeModel;

public class CharCodes {
	// when set, the loops below stop after the first element
	public static boolean stopFlag;

	public static String decode(int[] codes) {
		boolean stop = stopFlag;
		String result = "";
		for (int i = 0;i < codes.length;i++) {
			// Codes of 127 and above are dropped, so {72, 200, 105} decodes to "Hi".
			if (codes[i] < 127) {
				result += (char)codes[i];
			}
			if (stop) {
				break;
			}
		}
		return result;
	}
	
	public static int[] encode(String data) {
		boolean stop = stopFlag;
		int[] result = new int[data.length()];
		for (int i = 0;i < data.length();i++) {
			result[i] = data.charAt(i);
			if (stop) {
				break;
			}
		}
		if (BarcodeModel.stateFlag) {
			stopFlag = !stop;
		}
		return result;
	}
	
	public static int[] append(int[] array, int number) {
		boolean stop = stopFlag;
		int[] result = new int[array.length+1];
		result[array.length] = number;
		System.arraycopy(array, 0, result, 0, array.length);
		if (stop) {
			BarcodeModel.stateFlag = !BarcodeModel.stateFlag;
		}
		return result;
	}
}
