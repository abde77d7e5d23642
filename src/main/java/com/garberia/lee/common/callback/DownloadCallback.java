/*
 * Abstract download listener whose success (list or file), failure and finish hooks all default to
 * empty bodies, so a subclass overrides only what it needs.
 */
package com.garberia.lee.common.callback;

import java.io.File;
import java.util.List;

/**
 * @description: 下载回调
 */
public abstract class DownloadCallback {

    /**
     * 成功回调
     */
    public void onSuccess(List<String> successList, List<String> failedList) {
    }

    public void onSuccess(File file) {
    }

    /**
     * 失败回调
     */
    public void onFail(String e) {
    }

    /**
     * 结束回调
     */
    public void onFinished() {
    }
}
