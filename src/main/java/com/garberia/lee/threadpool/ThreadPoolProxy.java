/*
 * Thread pool whose ThreadPoolExecutor is built lazily, on the first execute, submit or remove,
 * from the sizes and keep-alive given to the constructor. Every public call runs
 * initThreadPoolExecutor first, so the executor exists before it is used.
 */
package com.garberia.lee.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy extends AbstractThreadPool {

    ThreadPoolExecutor mExecutor;

    private long mKeepAliveTime;
    private int mCorePoolSize;
    private int mMaximumPoolSize;

    /**
     * keepAliveTime is read as milliseconds when the executor is built.
     */
    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;
        mKeepAliveTime = keepAliveTime;
    }

    private void initThreadPoolExecutor() {
        if (mExecutor == null) {
            // Locking on the class object serialises first-time creation across all instances. The
            // second null check stops a thread that waited on the lock from building a second
            // executor.
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null) {
                    long keepAliveTime = mKeepAliveTime;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    BlockingQueue<Runnable> workQueue;
                    // The queue is unbounded and never fills, and the executor adds threads beyond
                    // the core size only when the queue is full. With core 2 and maximum 5, for
                    // example, at most 2 threads run and further tasks wait.
                    workQueue = new LinkedBlockingQueue<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // DiscardPolicy drops rejected tasks silently. With an unbounded queue,
                    // rejection happens only after the executor is shut down.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();

                    mExecutor = new ThreadPoolExecutor(mCorePoolSize,
                            mMaximumPoolSize,
                            keepAliveTime,
                            unit,
                            workQueue,
                            threadFactory,
                            handler);
                }
            }
        }
    }

    public void execute(Runnable runnable) {
        initThreadPoolExecutor();
        mExecutor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        initThreadPoolExecutor();
        return mExecutor.submit(runnable);
    }

    public void remove(Runnable runnable) {
        initThreadPoolExecutor();
        // remove only takes a task that is still queued and has not started. submit wraps its
        // Runnable in a FutureTask, so passing the original object here finds nothing.
        mExecutor.remove(runnable);
    }

    public void stopTask() {

    }
}
