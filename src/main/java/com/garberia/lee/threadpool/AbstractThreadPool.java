/*
 * Shared base for the thread pools. It turns an object and a method name into a Runnable and hands
 * it to the subclass's execute or submit. It also cancels a single task through its Future.
 */
package com.garberia.lee.threadpool;

import java.util.concurrent.Future;

/**
 * 抽象线程池类
 */

public abstract class AbstractThreadPool implements ThreadPoolI {

    @Override
    public void execute(Object obj, String methodName) {
        execute(constructRunnable(obj, methodName));
    }

    @Override
    public Future<?> submit(Object obj, String methodName) {
        return submit(constructRunnable(obj, methodName));
    }


    // 通过反射调用obj上的无参方法methodName
    private Runnable constructRunnable(final Object obj, final String methodName) {
        // The method is looked up by name with no parameter types, so it must be public and take
        // no arguments. A failed lookup or invocation is only printed, and the task still ends
        // normally.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    obj.getClass().getMethod(methodName).invoke(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public boolean stopTask(Future<?> mFuture) {
        // A future that is already cancelled counts as stopped. Otherwise cancel(true) may
        // interrupt a running task, and it returns false if the task has already finished.
        if (mFuture.isCancelled()) {
            return true;
        } else {
            return mFuture.cancel(true);
        }
    }

}
