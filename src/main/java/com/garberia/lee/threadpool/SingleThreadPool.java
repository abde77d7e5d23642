/*
 * Runs every task one at a time, in submission order, on the single worker thread made by
 * Executors.newSingleThreadExecutor.
 */
package com.garberia.lee.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * describe:
 * 功能    :    单线程线程池,核心线程数和总线程数都为1
 */
public class SingleThreadPool extends AbstractThreadPool {

    private ExecutorService executorService;

    public SingleThreadPool() {
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        return executorService.submit(runnable);
    }

    @Override
    public  void stopTask() {
        // shutdownNow interrupts the running task and drops the queued ones. The executor takes no
        // tasks afterwards, so later execute or submit calls are rejected.
        executorService.shutdownNow();
    }
}
