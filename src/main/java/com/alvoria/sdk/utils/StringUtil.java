/*
 * Splits a string into an array of one-char strings, in order; an empty string gives an empty
 * array.
 */
package com.alvoria.sdk.utils;

public class StringUtil {
	/** One entry a character. */
	public static String[] String2StringArr(String str) {
		String[] arr = new String[str.length()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = String.valueOf(str.charAt(i));
		}
		return arr;
	}
}
