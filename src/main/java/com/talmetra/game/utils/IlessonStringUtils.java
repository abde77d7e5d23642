package com.talmetra.game.utils;

import java.util.ArrayList;
import java.util.List;

public class IlessonStringUtils {

    /**
     * 把多个空格的字符串转成单个空格的，然后在以空格为分隔符把转换后的字符串转成字符串数组
     *
     * @param str "He is in  /the we. "
     * @return ["He", "is", "in", "/the", "we."]
     */
    public static String[] removeBlank(String str) {
        // Splitting on single spaces produces empty strings between repeated spaces; those are
        // filtered out below, so an all-blank input gives an empty array.
        String[] strArr = str.split(" ");
        List<String> strList = new ArrayList<String>();
        for (String s : strArr) {
            if (s != null && s.length() != 0) {
                strList.add(s);
            }
        }
        return strList.toArray(new String[0]);
    }
}
