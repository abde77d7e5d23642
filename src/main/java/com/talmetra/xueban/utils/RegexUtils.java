/*
 * Holds regular expressions for checking whole strings and for pulling matching pieces out of
 * text. REGEX_ constants go with matches, which requires the entire input to match. EXTRACT_
 * constants have no anchors and go with extract, extractFirst and extractLast, which scan for
 * occurrences with find.
 */
package com.talmetra.xueban.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
	public static final String REGEX_BLANK = "\\s+"; // 空白
	public static final String REGEX_CN = "^[\u4E00-\u9FA5]+$"; // 中文
	public static final String REGEX_ALPHA = "^[a-zA-Z]+$"; // 英文字母
	public static final String REGEX_UPPER = "^[A-Z]+$"; // 大写
	public static final String REGEX_LOWER = "^[a-z]+$"; // 小写
	public static final String REGEX_ALNUM = "^[0-9a-zA-Z]+$"; // 字母数字
	public static final String REGEX_DIGTIL = "^[0-9]+$"; // 数字
	/**
	 * Rejects a leading zero: 42 passes, while 042 and 0 fail.
	 */
	public static final String REGEX_PLUS_DIGTIL = "^[1-9][0-9]*$"; // 正整数
	public static final String REGEX_XDIGTIL = "^[0-9A-Fa-f]+$"; // 十六进制数
	public static final String REGEX_UXDIGTIL = "^[0-9A-F]+$"; // 大写十六进制数

	public static final String REGEX_INT = "^-[1-9]+[0-9]*|0|[1-9]+[0-9]*$"; // 整数
	public static final String REGEX_FLOAT = "^(-[1-9][0-9]*|0|-0|[1-9]+[0-9]*)(\\.{1}[0-9]+)?|-0.[0-9]+$"; // 浮点数
	public static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$"; // 邮箱
	/**
	 * Allows 3, 4, 6 or 8 hex digits after #.
	 */
	public static final String REGEX_ACOLOE = "^#{1}[a-fA-F0-9]{3,4}$|^#{1}[a-fA-F0-9]{6}$|^#{1}[a-fA-F0-9]{8}$"; // 颜色
	/**
	 * Three or six hex digits after #, e.g. #fff or #ffffff.
	 */
	public static final String REGEX_HCOLOE = "^#{1}[a-fA-F0-9]{3}([a-fA-F0-9]{3})?$"; // Web颜色
	/**
	 * Accepts 15 or 18 characters: a non-zero digit, then 13 or 16 digits, then a final letter or
	 * digit.
	 */
	public static final String REGEX_ID = "^[1-9]\\d{13}[a-zA-Z0-9]{1}$|^[1-9]\\d{16}[a-zA-Z0-9]{1}$"; // 身份证

	/**
	 * The pattern has no anchors, so it is meant for matches, which takes the whole input.
	 */
	public static final String REGEX_IPV4 = "(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"; // IP地址
	public static final String REGEX_FWORD = "^[A-Z]+[A-Za-z_0-9]*$"; // 首字母大写的单词
	public static final String REGEX_VAR = "^[A-Za-z_]+[A-Za-z_0-9]*$"; // 变量名
	public static final String REGEX_WEB = "^http[s]?://[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+.*$"; // 网址
	public static final String REGEX_DOMAIN = "^[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$"; // 域名

	/**
	 * Compiles the pattern on each call and succeeds only when all of srcStr matches: REGEX_DIGTIL
	 * gives true for 123 and false for 12a.
	 */
	public static boolean matches(String regexstr, String srcStr) {
		return Pattern.matches(regexstr, srcStr);
	}

	public static final String EXTRACT_NUM = "[0-9]+";
	public static final String EXTRACT_FLOAT = "(-[1-9][0-9]*|0|-0|[1-9]+[0-9]*)(\\.{1}[0-9]+)?|-0.[0-9]+";
	public static final String EXTRACT_HCOLOR = "#{1}[a-fA-F0-9]{3}([a-fA-F0-9]{3})?";
	/**
	 * Longer alternatives come first, so #aabbcc is taken whole rather than as #aabb.
	 */
	public static final String EXTRACT_ACOLOR = "(#{1}[a-fA-F0-9]{8})+|(#{1}[a-fA-F0-9]{6})+|(#{1}[a-fA-F0-9]{3,4})+";

	/**
	 * Collects each non-overlapping match in order; EXTRACT_NUM on a12b345 gives [12, 345].
	 * Returns null, not an empty list, when nothing matches.
	 */
	public static final ArrayList<String> extract(String regexstr, String srcStr) {
		Matcher m = Pattern.compile(regexstr).matcher(srcStr);
		ArrayList<String> tmplist = null;
		while (m.find()) {
			if (tmplist == null) {
				tmplist = new ArrayList<String>();
			}
			tmplist.add(m.group());
		}
		return tmplist;
	}

	/**
	 * Returns the first match, or null; on a12b345 with EXTRACT_NUM it returns 12.
	 */
	public static final String extractFirst(String regexstr, String srcStr) {
		Matcher m = Pattern.compile(regexstr).matcher(srcStr);
		if (m.find()) {
			return m.group();
		} else {
			return null;
		}

	}

	/**
	 * Walks every match and keeps the last, so a12b345 gives 345, or null when there is no match.
	 */
	public static final String extractLast(String regexstr, String srcStr) {
		Matcher m = Pattern.compile(regexstr).matcher(srcStr);
		String lastStr = null;
		while (m.find()) {
			lastStr = m.group();
		}
		return lastStr;
	}
}
