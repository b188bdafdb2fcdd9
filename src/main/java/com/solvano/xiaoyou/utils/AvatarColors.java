package com.solvano.xiaoyou.utils;

/**
 * Avatar color palette, picked by the hash of a word.
 */
public class AvatarColors {
	public static int[] COLORS = { 0xff330099, 0xff3300cc, 0xff99ff00,
			0xff009933, 0xff00bb9c, 0xff663333, 0xff660000, 0xff660033,
			0xffff0000, 0xff330033, 0xff660066, 0xff990099, 0xff333366,
			0xff000099, 0xff0000ff, 0xff0066cc };
	/**
	 * The same word always maps to the same of the 16 colors. word must not be null.
	 */
	public static int colorFor(String word) {
		return COLORS[Math.abs(word.hashCode()) % COLORS.length];
	}

}
