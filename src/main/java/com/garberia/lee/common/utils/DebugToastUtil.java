/*
 * Release builds drop msg silently, so it may hold internal detail; debug builds show it briefly.
 */
package com.garberia.lee.common.utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Toasts for developers: shown only in a debuggable build.
 */
public class DebugToastUtil {
    public static void show(String msg) {
        if (AppUtils.isAppDebug()) {
            ToastUtils.showShort(msg);
        }
    }
}
