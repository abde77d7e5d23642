/*
 * Stand-in for iFlytek MSC's SpeechError (com.iflytek.cloud, not served by any registry here): an
 * error of an engine, by its ErrorCode.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code) {
        super("speech error " + code);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    /** The error's text, with its code when withCode. */
    public String getPlainDescription(boolean withCode) {
        // The text here is fixed, while the SDK describes each error.
        return withCode ? getMessage() : "speech error";
    }
}
