/*
 * Rebuilds the expected signature with the JDK's MD5 and compares it with
 * SecureUtil.getPrivateSign, then checks that compareVersion returns 1, 0 or -1 for dotted
 * versions.
 */
package com.garberia.lee.common.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature and the version comparison of the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class SecureUtilTest {

    @Test
    public void signsTheSortedNonEmptyParametersWithTheKeyAndSecret() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("timeStamp", "1565000000");
        params.put("client", "Android");
        params.put("empty", "");
        // Keys in name order, the empty value dropped, the key and secret pair placed in that
        // order, joined with & and no & at the end.
        String text = "client=Android&privateKey=YOUR_PRIVATE_KEY&privateSecret=YOUR_PRIVATE_SECRET&timeStamp=1565000000";
        // %032x keeps the leading zeros that BigInteger would drop; the signature is characters 10
        // to 19 of the 32-digit hex.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5.substring(10, 20), SecureUtil.getPrivateSign(params));

        params.put("debug", "1");
        // With a debug key present, the signature is the literal text debug.
        assertEquals("debug", SecureUtil.getPrivateSign(params));
    }

    @Test
    public void comparesVersionsPartByPart() {
        assertEquals(1, SecureUtil.compareVersion("1.2.0", "1.1.5"));
        // Parts compare as numbers, so 10 beats 1; missing parts count as zero, so 1.1 equals
        // 1.1.0 while 1.1.1 beats 1.1.
        assertEquals(-1, SecureUtil.compareVersion("1.1.5", "1.10.0"));
        assertEquals(0, SecureUtil.compareVersion("1.1", "1.1.0"));
        assertEquals(1, SecureUtil.compareVersion("1.1.1", "1.1"));
        assertEquals(0, SecureUtil.compareVersion("1.1.5", "1.1.5"));
    }
}
