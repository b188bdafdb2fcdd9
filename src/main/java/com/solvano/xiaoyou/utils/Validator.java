/*
 * Static checks for form input: numbers within range, decimal and integer text, case-insensitive
 * equality, date order, TextChecker validity and an eleven-digit mobile format. In the numeric
 * checks, NumberFormatException becomes false.
 */
package com.solvano.xiaoyou.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.base.util.text.TextChecker;

public class Validator {
	public static boolean isSameText(String text1, String text2) {
		// A null first text gives false, and so does a null second text, because equalsIgnoreCase
		// returns false for null.
		return text1 != null && text1.equalsIgnoreCase(text2);
	}
	
	public static boolean isValidCount(String count) {
		try {
			int number = Integer.parseInt(count);
			// Accepts 1 through 9999999, so "0" and "10000000" both fail. parseInt throws
			// NumberFormatException for null, so null also gives false.
			return number <= 9999999 && number > 0;
		}
		catch (NumberFormatException ignore) {
		}
		return false;
	}

	public static boolean isValidPrice(String price) {
		try {
			// parseDouble accepts forms such as "1e3", which gives 1000 and passes. "NaN" fails
			// both comparisons. Null throws NullPointerException, which the catch does not handle.
			double number = Double.parseDouble(price);
			return number <= 9999999 && number > 0;
		}
		catch (NumberFormatException ignore) {
		}
		return false;
	}

	public static boolean isValidAmount(String price) {
		try {
			double number = Double.parseDouble(price);
			// Same upper bound as isValidPrice, but zero is allowed here.
			return number <= 9999999 && number >= 0;
		}
		catch (NumberFormatException ignore) {
		}
		return false;
	}
	
	public static boolean isDecimal(String text) {
		try {
			Double.parseDouble(text);
			return true;
		}
		catch (NumberFormatException ignore) {
		}
		return false;
	}
	
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException ignore) {
		}
		return false;
	}
	
	public static boolean isValidInput(String text) {
		return TextChecker.isValid(text);
	}
	
	public static boolean isDateBefore(String date1, String date2) {
		// Both dates are parsed with the pattern yyyy-MM-dd. Equal dates give false.
		return DateFormatUtil.parseDate(date1, "yyyy-MM-dd") < DateFormatUtil.parseDate(date2, "yyyy-MM-dd");
	}
	
	public static boolean isValidMobile(String mobile) {
		// Matches exactly eleven digits whose first three are 13x, 14x, 15x except 154, 17x or
		// 18x. The pattern is compiled again on each call, and null input throws.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobile); 
		return m.matches();
	}
}
