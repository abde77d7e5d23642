package com.talmetra.xueban.shop.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The letter index of book names: the strip shows A to Z and "#", and a name is filed under the
 * first letter of its first character's pinyin (or of the character itself when it is a Latin
 * letter), "#" otherwise.
 */
public class PinYinTool {
	public static String[] pinyin = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	/** The position in pinyin of the name's letter: 0 for A ... 25 for Z, 26 for "#". */
	public static int getFirstChar(String name) {
		if (name == null || name.trim().isEmpty()) {
			return 26;
		}
		char c = name.trim().charAt(0);
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
		if (readings != null && readings.length > 0) {
			c = readings[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? c - 'A' : 26;
	}
}
