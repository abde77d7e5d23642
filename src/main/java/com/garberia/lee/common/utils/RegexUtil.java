/*
 * Holds precompiled patterns for filtering out non-digits and for names made of CJK ideographs,
 * ASCII letters, digits, underscore and hyphen.
 */
package com.garberia.lee.common.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * 非数字
     */
    public static final Pattern REGEX_PURE_NUM = Pattern.compile("[^0-9]");

    /**
     * 字母、中文、数字、下划线、减号
     */
    public static final Pattern REGEX_NUM_EN_CN = Pattern.compile("^[\\u4e00-\\u9fa50-9a-zA-Z_-]{0,}$");

    /**
     * Same character set as REGEX_NUM_EN_CN but at most 16 characters; empty text also matches.
     */
    static final Pattern REGEX_LIVE_TITLE = Pattern.compile("^[\\u4e00-\\u9fa50-9a-zA-Z_-]{0,16}$");

    public static boolean isValidLiveTitle(String text){
        return REGEX_LIVE_TITLE.matcher(text).matches();
    }
}
