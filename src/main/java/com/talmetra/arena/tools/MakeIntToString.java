/*
 * Left-pads a number with zeros to four digits by counting its decimal digits, e.g. 7 becomes
 * "0007" and 42 becomes "0042".
 */
package com.talmetra.arena.tools;

public class MakeIntToString {

	public static  String getString(int addNumber) {

		int i = addNumber;
		int len = 0;
		String str = "";
		// For 0 the loop never runs, so len stays 0 and the result is "0". Numbers of five or more
		// digits are returned unpadded.
		while (i != 0) {
			len++;
			i /= 10;
		}
		if (len == 1) {
			str = new String("000" + addNumber);
		} else if (len == 2) {
			str = new String("00" + addNumber);
		} else if (len == 3) {
			str = new String("0" + addNumber);
		} else {
			str = new String("" + addNumber);
		}
		return str;
	}

}
