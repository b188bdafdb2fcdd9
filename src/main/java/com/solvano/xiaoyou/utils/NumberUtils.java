/*
 * Converts between integer fen and decimal yuan strings, and parses count strings adding or
 * subtracting one.
 */
package com.solvano.xiaoyou.utils;

import java.text.DecimalFormat;

public class NumberUtils {
	public static String formatFenAsYuan(int fen) {
		// Keeps up to two decimals and drops trailing zeros, so 1250 fen gives "12.5" and 100
		// gives "1".
		DecimalFormat df = new DecimalFormat("##0.##");
		double yuan = (fen) / 100.0;
		return df.format(yuan);
	}

	public static int parseYuanToFen(String yuanString) {
		double yuan = Double.parseDouble(yuanString);
		// Rounding absorbs binary error: "0.29" times 100 is 28.999999999999996, which rounds to
		// 29 rather than truncating to 28.
		return (int) Math.round(yuan * 100);
	}

	public static int parseAndIncrement(String count) {
		int myCount = 1;
		try {
			myCount = Integer.parseInt(count);
			myCount++;
		} catch (NumberFormatException ex) {
			myCount = 1;
		}
		return myCount;
	}
	
	public static int parseAndDecrement(String count) {
		int myCount = 1;
		try {
			myCount = Integer.parseInt(count);
			myCount--;
			// A result of 0 or less gets the 1 added back, so "1" stays 1 and "3" gives 2.
			myCount = (myCount<=0)?++myCount:myCount;
		} catch (NumberFormatException ex) {
			myCount = 1;
		}
		return myCount;
	}
}
