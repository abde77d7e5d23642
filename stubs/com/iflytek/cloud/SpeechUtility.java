/*
 * Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud, not served by any registry here):
 * the cloud service is not reached, so the app id is taken as it is and the one instance returned.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /**
     * Both arguments are ignored, unlike MSC, which logs in.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
