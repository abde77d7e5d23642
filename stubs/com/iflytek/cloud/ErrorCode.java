/*
 * Stand-in for iFlytek MSC's ErrorCode (com.iflytek.cloud, not served by any registry here): the
 * codes this stand-in reports.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was heard before the front end point (vad_bos) or the stop. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_INVALID_PARAM = 20012;
}
