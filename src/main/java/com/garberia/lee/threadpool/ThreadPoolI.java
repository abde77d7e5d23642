package com.garberia.lee.threadpool;

import java.util.concurrent.Future;

/**
 * 线程池的向上的接口类
 */

public interface ThreadPoolI {

    /**
     * 无返回值的执行实现了Runnable的对象的任务 放入里面执行的是实现Runnable的类或者匿名内部类,没有参数
     */
    void execute(Runnable runnable);

    /**
     * 提交一个Runnable任务,返回Future.
     */
    Future<?> submit(Runnable runnable);

    /**
     * 开启一个任务,调用object上名为methodName的无参方法
     */
    void execute(Object object, String methodName);

    /**
     * 开启一个任务,调用object上名为methodName的无参方法
     */
    Future<?> submit(Object object, String methodName);


    /**
     * 直接停止所有任务
     */
    void stopTask();

    /**
     * 通过future取消任务
     */
    boolean stopTask(Future<?> future);


}
