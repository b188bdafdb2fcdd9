/*
 * Splits strings by regex, with null or empty input giving an empty array, and replaces ASCII
 * single quotes with the typographic ’.
 */
package com.solvano.xiaoyou.utils;

import android.text.TextUtils;

public class StringUtils {

	public static String[] splitString(final String string, String regexp) {
		if (TextUtils.isEmpty(string)) {
			return new String[0];
		}

		return string.split(regexp);
	}

	/**
	 * 把单引号替换成’
	 */
	public static String escapeSingleQuote(String src) {
		int shouldEscape = 0;
		char[] sourceChars = src.toCharArray();

		for (int i = 0; i < sourceChars.length; i++) {
			if (sourceChars[i] == '\'') {
				shouldEscape = 1;
				sourceChars[i] = '’';
			}
		}

		// A new String is built only when a quote was replaced; otherwise the original instance is
		// returned.
		if (shouldEscape == 1) {
			src = new String(sourceChars);
		}

		return src;
	}

}
