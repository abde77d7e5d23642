/*
 * Stand-in for iFlytek MSC's InitListener (com.iflytek.cloud, not served by any registry here):
 * told once an engine is ready, with 0 on success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
