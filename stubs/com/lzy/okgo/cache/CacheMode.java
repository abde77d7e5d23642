/*
 * Stand-in for OkGo's cache modes (com.lzy.okgo, not served by any registry here): the app asks
 * for no cache, the only mode here.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
