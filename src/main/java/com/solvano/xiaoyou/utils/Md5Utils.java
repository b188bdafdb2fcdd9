/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 uppercase hex characters. Any
 * failure, including null input, is printed and yields null.
 */
package com.solvano.xiaoyou.utils;

import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * MD5加密
	 */
	public static final String md5(final String input) {
		String out = null;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes its bytes in
			// that charset.
			digest.update(input.getBytes());
			out = byte2hex(digest.digest());
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return out;
	}

	/** 把字节转化成十六进制字符串 */
	private static String byte2hex(byte[] bytes) {
		final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		final char[] chars = new char[bytes.length * 2];

		int k = 0;
		for (int i = 0; i < bytes.length; i++) {
			final byte b = bytes[i];
			// The & 0xf drops the sign-extended high bits; for example, byte 0xAB gives 'A' and
			// then 'B'.
			chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
			chars[k++] = HEX_DIGITS[b & 0xf];

		}
		return new String(chars);
	}
}
