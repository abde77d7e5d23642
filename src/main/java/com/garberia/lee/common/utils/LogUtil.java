/*
 * Every method ignores its tag and message and does nothing, so calls to it produce no output.
 */
package com.garberia.lee.common.utils;

public class LogUtil {
    public static void v(String tag, String content) {
    }
    public static void d(String tag, String content) {
    }
    public static void i(String tag, String content) {
    }
    public static void w(String tag, String content) {
    }
    public static void e(String tag, String content) {
    }
}
