/*
 * Keeps a counter running while the service is alive. onCreate starts a thread that logs the
 * counter, sleeps a second and increments it, and onDestroy clears the loop flag so that thread
 * exits. Bound clients reach the service object through the binder.
 */
package com.garberia.lee.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garberia.lee.common.utils.DebugToastUtil;
import com.garberia.lee.common.utils.LogUtil;

public class CountDownService extends Service {

    //CountDownService的循环标识
    private volatile boolean threadEnabled = true;
    /**
     * Count of one-second sleeps the background thread has completed.
     */
    int i = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, but every binder returns this same service instance.
        return new ServiceBinder();
    }

    public class ServiceBinder extends Binder{
        public CountDownService getService(){
            return CountDownService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugToastUtil.show("CountDownService");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(threadEnabled){
                    LogUtil.e("tag", "i=" + i);
                    try {
                        Thread.sleep(1000);
                        // An interrupted sleep skips the increment and the loop just repeats.
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread sees this at its next loop check, up to a second later.
        this.threadEnabled = false;
    }
}
