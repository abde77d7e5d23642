/*
 * One Gson instance is shared, which Gson allows across threads; every parse error is logged and
 * becomes null, so callers must check for null.
 */
package com.garberia.lee.common.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * The bean of the JSON text, or null when the text is empty or not JSON of that shape.
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("GsonUtil", e.getMessage());
            return null;
        }
    }
}
