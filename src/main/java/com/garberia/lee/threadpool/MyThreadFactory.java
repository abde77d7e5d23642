/*
 * Hands out one shared pool, created on the first call; synchronized so that concurrent first
 * calls cannot create two.
 */
package com.garberia.lee.threadpool;

/**
 * The app's shared thread pools.
 */
public class MyThreadFactory {

    private static ThreadPoolProxy normalPool;

    /**
     * The pool for ordinary background work (e.g. reading the gallery): up to 5 threads.
     */
    public static synchronized ThreadPoolProxy getDefaultNormalPool() {
        if (normalPool == null) {
            normalPool = new ThreadPoolProxy(5, 5, 3000);
        }
        return normalPool;
    }
}
