package com.garberia.lee.common.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utli {
    public static String encodeMD5String(String str) {
        return encode(str, "MD5");
    }

    public static String encodeSHAString(String str) {
        return encode(str, "SHA");
    }

    /**
     * Hex comes from a positive BigInteger, padded with leading zeros to two digits a byte (32
     * characters for MD5). It returns null if the algorithm is unavailable.
     */
    private static String encode(String str, String method) {
        String s;
        try {
            MessageDigest digest = MessageDigest.getInstance(method);//md5  sha
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            digest.update(str.getBytes());
            //获取加密数据
            byte[] md5_bs = digest.digest();//字节数组
            //将加密的字节数组转换为16进制的字符串
            BigInteger bigInteger = new BigInteger(1, md5_bs);
            s = String.format("%0" + md5_bs.length * 2 + "x", bigInteger);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }
}
