/*
 * Text helpers for question display. getFinalString splits a "#"-separated string into a 2D grid
 * of characters or words: it trims the segments, sizes the array with caculateCols, then fills it
 * with initCRData. Both of those steps classify each segment with isChinese. Other helpers convert
 * full-width characters to half-width, normalise some Chinese punctuation and format a millisecond
 * duration.
 */
package com.talmetra.arena.tools;

import java.lang.reflect.Array;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtils {
	public StrUtils() {
	}

	private static final String SPLITTAG = "#";// 用于拆分的字符

	/**
	 * StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds. An empty
	 * or all-blank string yields a zero-length array.
	 */
	public static String[] getPinyin(String str) { // 按空白拆分字符串
		int rows = 0;
		String[] rStr = null;
		StringTokenizer st = new StringTokenizer(str);

		rows = st.countTokens();
		rStr = new String[rows];
		int index = 0;
		while (st.hasMoreTokens()) {
			String temp = st.nextToken(); // 不判断中英文以及其它类型字符

			rStr[index] = temp;
			index++;
		}

		return rStr;
	}

	/**
	 * Matches CJK ideographs U+4E00 to U+9FA5. The pattern has no groups, so groupCount is 0 and
	 * each find adds exactly one, making the result true on the first ideograph.
	 */
	private static boolean isChinese(String str) { // 判读是否含有中文
		String regEx = "[\\u4e00-\\u9fa5]"; // 表示匹配中文

		int count = 0;
		Pattern pat = Pattern.compile(regEx); // 将正则封装成对象

		Matcher matcher = pat.matcher(str); // 用正则作用与str

		while (matcher.find()) {

			for (int i = 0; i <= matcher.groupCount(); i++) {
				count = count + 1; // 累加匹配次数
			}

		}
		return count > 0 ? true : false; // 返回true表示字符串含有中文

	}

	// 将数据保存在二维数组rStr[][]中
	// 按"#"拆分后每段为一行：含中文的按字拆分，否则按空白拆分
	public static String[][] getFinalString(String str) {
		String[] str1 = str.split(SPLITTAG);
		// 去除每个字符串前后的空格
		str1 = trimBank(str1);

		int crCount = str1.length; // 行数.

		// 结果实例化 -----------------------------------------------------
		String[][] rStr = (String[][]) Array.newInstance(String.class, crCount, caculateCols(crCount, 0, str1));

		// 初始化数据--------------------------------------------------------
		initCRData(crCount, rStr, str1);

		return rStr;
	}

	private static String[] trimBank(String[] str1) {
		String[] str2 = new String[str1.length];
		for (int i = 0; i < str2.length; i++) {
			str2[i] = str1[i].trim();
		}
		return str2;
	}

	private static void initCRData(int crCount, String[][] rStr, String[] str1) {
		for (int row = 0; row < crCount; row++) {
			String str = str1[row];
			if (str == null) {
				continue;
			}
			if (isChinese(str.trim())) {
				// A segment containing any ideograph is split per character, so spaces and Latin
				// letters inside it become cells of their own.
				char[] cha = str.toCharArray();
				int cL = cha.length;
				for (int i = 0; i < cL; i++) {
					rStr[row][i] = String.valueOf(cha[i]);
				}
			} else {
				String[] pinyin = getPinyin(str.trim());
				int pL = pinyin.length;
				for (int i = 0; i < pL; i++) {
					rStr[row][i] = String.valueOf(pinyin[i]);
				}
			}
		}

	}

	/**
	 * Starts from max, passed in as 0, and raises it to the longest per-character or per-token
	 * length among the segments.
	 */
	private static int caculateCols(int crCount, int max, String[] str1) {
		for (int row = 0; row < crCount; row++) {
			String str = str1[row];
			if (str == null) {
				continue;
			}
			if (isChinese(str)) {
				char[] cha = str.toCharArray();
				if (cha.length <= max) {
					continue;
				} else {
					max = cha.length;
				}

			} else {
				String[] pinyin = getPinyin(str);
				if (pinyin.length <= max) {
					continue;
				} else {
					max = pinyin.length;
				}
			}

		}

		return max;
	}

	// 将全角转换成半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000, which is mapped to an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms U+FF01 to U+FF5E lie exactly 65248 above ASCII 33 to 126. For
			// example, full-width 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	// 将【】！：转换成[]!:，并去掉『』
	public static String stringFilter(String str) {
		// replaceAll takes a regex, but these single characters have no special regex meaning, so
		// each is replaced literally.
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Splits milliseconds into days, hours, minutes and seconds and joins only the non-zero parts.
	 * For example, 3723000 gives "1小时,2分钟,3秒", and anything under 1000 ms gives "".
	 */
	public static String formatDuring(long mss) {
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		String str = "";
		if (days != 0)
			str += days + "天,";
		if (hours != 0)
			str += hours + "小时,";
		if (minutes != 0)
			str += minutes + "分钟,";
		if (seconds != 0)
			str += seconds + "秒";

		return str;
	}
}
