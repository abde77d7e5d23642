/*
 * Builds request signatures, stores an ignored update version and compares dotted version strings.
 * Both signing paths sort key=value pairs, drop empty values, take an MD5 hex digest and keep ten
 * characters of it. getPrivateSign works from a map and adds the private key and secret itself.
 * encyptMD5 takes a query string that must already hold them, as stringSplice builds it from the
 * static language, client, version and channel fields.
 */
package com.garberia.lee.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class SecureUtil {

    private static final String TAG = "SecureUtil";

    /**
     * 私有密钥
     */
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    private static final String PRIVATE_SECRET = "YOUR_PRIVATE_SECRET";

    public static String laguage = "CN";

    public static String client = "Android";

    public static String version = "1.1.5";

    public static String channel = "yyb";

    public static String encyptMD5(String s) {

        // Pairs are sorted as whole strings, and a pair such as c= or c=null is dropped. Example:
        // b=2&a=1&c= sorts to a=1, b=2, c= and joins to a=1&b=2.
        String[] split = s.split("&");
        Arrays.sort(split);
        StringBuilder mReserve = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            String[] s1 = split[i].split("=");

            if (s1.length > 1 && !StringUtils.isEmpty(s1[1]) && !"null".equals(s1[1])){
                if (i != 0) {
                    mReserve.append("&");
                }
                mReserve.append(split[i]);
            }
        }
        LogUtils.i("tag", "排序：" + mReserve);
        String md5String = EncryptUtils.encryptMD5ToString(mReserve.toString());
        // Keeps hex digits 10 through 19 of the 32-character digest, lower-cased.
        return md5String.substring(10, 20).toLowerCase();// 截取第10到20位，共10位
    }

    /**
     * 拼接公共参数
     */
    public static String stringSplice(String s) {
        // s is appended directly, so it must start with & to keep the query well formed.
        return "laguage=" + laguage + "&client=" + client + "&version=" + version + "&channel=" + channel + "&privateKey=" + PRIVATE_KEY
                + "&privateSecret=" + PRIVATE_SECRET + s;
    }



    /**
     * 私有签名
     */
    public static String getPrivateSign(HashMap<String, String> params) {
        // Any non-empty debug entry skips signing and returns the literal text debug.
        String allParam = params.get("debug");
        if (!StringUtils.isEmpty(allParam)) {
            return "debug";
        }

        // These entries are written into the caller's map, which still holds them after the call.
        params.put("privateKey", PRIVATE_KEY);
        params.put("privateSecret", PRIVATE_SECRET);
        Set<String> keys = params.keySet();
        String[] arr = keys.toArray(new String[0]);
        Arrays.sort(arr);
        StringBuilder content = new StringBuilder();

        for (int i = 0; i < arr.length; i++) {

            String key = arr[i];
            String value = params.get(key);
            // Null and empty values are both skipped, so a key without a value never enters the
            // signed text.
            if (value == null || TextUtils.isEmpty(value)) {
                continue;
            }
            content.append(key + "=" + value + "&");
        }

        if (content.length() > 0) {
            // Removes the trailing & left by the loop.
            content.deleteCharAt(content.length() - 1);
        }
        String s = content.toString();
        return MD5PrivateSign(s);
    }

    public static final String MD5PrivateSign(String s) {
        if (TextUtils.isEmpty(s)) return "";
        String sign = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII values are hashed in that
            // encoding.
            md.update(s.getBytes());
            byte b[] = md.digest();

            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 maps e.g. -3 to 253 (hex fd), and values
                // below 16 get a leading zero so each byte gives exactly two digits.
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            sign = buf.toString();
            // Same ten-character window as encyptMD5; on any exception the initial empty value is
            // returned.
            sign = sign.substring(10, 20);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        return sign;
    }

    //忽略更新

    public static void saveIgnoreVersionName(Context context, String versionName) {
        // Stored under the key ignore; saving again replaces the earlier version.
        SPUtils.getInstance().put("ignore", versionName);
    }

    public static String getIgnoreVersionName(Context context) {
        return SPUtils.getInstance().getString("ignore");
    }

    /**
     * 比较版本号的大小
     *
     * @param version1 统一版本号相当于本地版本
     * @param version2 相当于远程版本
     * @return 1--version1 > version2
     * 0--version1 = version2
     * -1--version1 < version2
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        LogUtil.e(TAG, "version1 = " + version1 + "\t" + " version2 = " + version2);
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        LogUtils.i("HomePageActivity", "version1Array==" + version1Array.length);
        LogUtils.i("HomePageActivity", "version2Array==" + version2Array.length);

        int minLen = Math.min(version1Array.length, version2Array.length);//取最小长度值
        LogUtils.i(TAG, "verTag2=2222=" + version1Array[0]);

        int diff = 0;
        try {
            int i = 0;
            for (; i < minLen; i++) {
                // Parts are compared as numbers, not as text, so 1.10 is newer than 1.9.
                diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
                if (diff != 0) {
                    break;
                }
            }

            // i still points past the last compared part, so only the longer version's extra parts
            // are checked: 1.2.0 against 1.2 gives 0, and 1.2.1 against 1.2 gives 1.
            if (diff == 0) {
                // 如果位数不一致，比较多余位数
                for (int j = i; j < version1Array.length; j++) {
                    if (Integer.parseInt(version1Array[j]) > 0) {
                        return 1;
                    }
                }

                for (int j = i; j < version2Array.length; j++) {
                    if (Integer.parseInt(version2Array[j]) > 0) {
                        return -1;
                    }
                }

                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            return 0;
        }

        // Reached only when a compared part differed; the sign of that difference decides the
        // result.
        return diff > 0 ? 1 : -1;

    }
}
