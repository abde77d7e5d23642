/*
 * Plain row holder: every field is set one by one, and request and date have setters only, so
 * outside code writes them but never reads them back through this class.
 */
package com.garberia.lee.data.entity;

import java.util.HashMap;

/**
 * A row of the API reply cache (table tb_api_result): the reply, its code and when it was stored.
 */
public class ApiCacheResult {
    private String apikey;
    private String url;
    /**
     * A raw HashMap, so its keys and values have no declared type.
     */
    private HashMap map;
    private String request;
    /**
     * The reply text as stored, with its code kept alongside.
     */
    private String result;
    private int code;
    private long stamp;
    private String date;

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap getMap() {
        return map;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Seconds */
    public long getStamp() {
        // Compare it with seconds, e.g. System.currentTimeMillis() / 1000, not with raw
        // milliseconds.
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
