/*
 * Gson fills code and msg by field name; the reply beans extend it and add a data field.
 */
package com.garberia.lee.base;

/**
 * The envelope of every reply of the app's API: code 1 is success, 998 not logged in, 999 the
 * login token expired; msg is the text to show.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
