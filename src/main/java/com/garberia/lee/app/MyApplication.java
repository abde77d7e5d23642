/*
 * Sets up shared libraries once when the application process starts: the HTTP client, a utility
 * library, logging, the X5 web kernel and xUtils. It also keeps the application context in a
 * static field for callers that have no Context of their own. attachBaseContext installs MultiDex,
 * and Android calls it before onCreate. If the custom OkGo setup throws, OkGo is started with its
 * defaults instead.
 */
package com.garberia.lee.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.talmetra.xueban.IlessonApp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.tencent.smtt.sdk.QbSdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.x;

public class MyApplication extends IlessonApp {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        //OkGo初始化
        try {
            initOkGo();
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback client has none of the timeouts or the database cookie store set up in
            // initOkGo.
            OkGo.getInstance().init(this);
        }
        //Utils初始化
        Utils.init(this);
        //log日志
        LogUtils.Config config = LogUtils.getConfig();
        // Logging is switched off for the whole app, so the LogUtils.i call in initTBS prints
        // nothing.
        config.setLogSwitch(false);
        config.setGlobalTag("HuiMinCard");

        initTBS();
        //初始化xUtils
        x.Ext.init(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Classes in secondary dex files can be loaded only after this call, which is why it runs
        // here and not in onCreate.
        MultiDex.install(this);
    }

    /**
     * The X5 setup runs asynchronously; the callback only logs whether the view initialised.
     */
    private void initTBS() {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成回调
                LogUtils.i("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public static Context getContext() {
        return context;
    }

    private void initOkGo() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

//超时时间设置
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        // Read, write and connect timeouts are each 10000 ms, which is 10 seconds.
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

//自动管理cookie（或者叫session的保持）
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

// 其他统一的配置
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)        //全局统一缓存模式
                .setCacheTime(-1)                               //全局统一缓存时间
                .setRetryCount(1);                               //全局统一超时重连次数

    }

}
