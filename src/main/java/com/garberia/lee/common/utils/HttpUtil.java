/*
 * Sends the app's HTTP calls through OkGo and reports each outcome to an HttpCallback, keeping a
 * stored copy of replies through DBHelper. Each public request method merges the caller's
 * parameters with app and device fields from addCommonParams and drops empty or "null" values. It
 * builds a cache key from the URL and those parameters, loads the ApiCacheResult for that key, and
 * only then adds a timestamp, the network type and a SecureUtil signature before sending. The GET
 * and POST overloads all lead into two cache-aware methods that can answer from the stored result
 * when offline or inside a time window; downloads and uploads skip that shortcut. Server replies
 * are parsed as BaseBean and routed by their code, and the outcome is written back into the same
 * record with insertApiResult.
 */
package com.garberia.lee.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseBean;
import com.garberia.lee.common.callback.HttpCallback;
import com.garberia.lee.constant.Api;
import com.garberia.lee.data.entity.ApiCacheResult;
import com.garberia.lee.db.DBHelper;
import com.garberia.lee.ui.activity.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and no mutable fields; each call builds its own maps and record
 * object, so concurrent requests share nothing kept in this class.
 */
public class HttpUtil {

    private static final String TAG="HttpUtil";
    
    /**
     * Names of the per-request fields that are added only after the cache lookup; the signature is
     * computed over a map that already contains timeStamp and netType.
     */
    private static final String TIME_STAMP = "timeStamp";
    private static final String PRIVATE_SIGN = "privateSign";
    public static final String CLIENT = "client";

    private static final String VERSION = "version";
    private static final String SYSTEM_VERSION = "systemVersion";
    private static final String DEVICE_BRAND = "deviceBrand";
    private static final String DEVICE_MODEL = "deviceModel";
    private static final String DEVICE_IMEI = "deviceImei";
    private static final String WLAN_MAC = "wlanMac";
    private static final String NET_TYPE = "netType";
    private static final String CHANNEL = "channel";
    private static final String LAGUAGE = "laguage";
    private static final String API_VERSION = "apiVersion";
    private static final String API_VERSION_IM = "apiVersionCloud";
    private static final String API_VERSION_LIVE = "apiVersionLive";
    private static final String API_VERSION_LOCAL = "nearbyApiVersion";
    /**
     * Applies only when a caller passes n as 0. The value is in seconds, like now, which is
     * milliseconds divided by 1000; any other n, including the -1 the plain overloads pass, is
     * used unchanged.
     */
    public static final int DEFAULT_CACHE_TIME=10;//默认缓存时间10秒

    /**
     * 方法重载 同一个方法名 参数不同
     */

    public static void sendHttpGet(Context context,String url,HashMap<String, String> httpParams,HttpCallback callback){
        // Passes n as -1, so time becomes -1 and the window test reads now < stamp - 1. With stamp
        // 1000 and now 1000 that is 1000 < 999, false, so a connected call always goes to the
        // network and the stored reply is used only offline.
        sendHttpGetCache(context,url,httpParams,false,-1,callback);
    }

    public static void sendHttpGet(Context context,String url,HashMap<String, String> httpParams,boolean isShowDialog,HttpCallback callback){
        sendHttpGetCache(context,url,httpParams,isShowDialog,-1,callback);
    }


    public static void sendHttpGetCache(Context context,String url,HashMap<String, String> httpParams,HttpCallback callback){
        // Also passes n -1, so the time-window shortcut does not apply; the stored result is still
        // served when the device is offline.
        sendHttpGetCache(context,url,httpParams,true,-1,callback);
    }

    public static void sendHttpGetCache(Context context,String url,HashMap<String, String> httpParams,int n,HttpCallback callback){
        // The caller picks the window in seconds, and n 0 selects DEFAULT_CACHE_TIME; with n 30
        // and a stored stamp of 1000, any call up to now 1029 is answered from the stored reply.
        sendHttpGetCache(context,url,httpParams,true,n,callback);
    }



    public static void sendHttpGetCache(Context context,String url,HashMap<String, String> httpParams,boolean isShowDialog,int n,HttpCallback callback){
        // Whole seconds, so this one value feeds both the timeStamp parameter and the window
        // comparison against the stored stamp.
        long now=TimeUtils.getNowMills()/1000; //当前的秒数
        String timeStamp=now+"";
        String netType=NetworkUtils.getNetworkType().toString();

        // Puts the common fields into httpParams itself, or into a new map when it is null, so the
        // caller's map comes back changed and any of its entries under those keys are replaced.
        HashMap<String,String> map=addCommonParams(context,httpParams);

        // The key is the URL, "?", then each kept key=value followed by "&", in HashMap iteration
        // order; url u with {a=1} gives "u?a=1&". It leaves out timeStamp, netType and
        // privateSign, which change on every call, so equal parameters find the same stored
        // record.
        StringBuilder sbApi=new StringBuilder(url);//链接
        sbApi.append("?");
        // Mirrors params as plain strings; it is the input to the signature and the map stored
        // with the record.
        HashMap<String,String> tempHM=new HashMap<>(16); //临时的HM
        HttpParams params = new HttpParams();
        if (map!=null&&map.size()>0){
            for (Map.Entry<String,String> entry:map.entrySet()){
                //循环
                String value=entry.getValue();
                // Empty values and the literal text "null" are left out of the request, the
                // signature and the key alike. Keys are trimmed, so " a" and "a" end up as one
                // entry.
                if (!StringUtils.isEmpty(value)&&!"null".equals(value)){
                    String key=entry.getKey().trim();
                    params.put(key,value);

                    tempHM.put(key,value);

                    sbApi.append(key);
                    sbApi.append("=");
                    sbApi.append(value);
                    sbApi.append("&");
                }
            }
        }

        // Logs the cache key followed by network type and timestamp; the signature is not part of
        // this line.
        LogUtils.i(TAG,"请求链接=="+sbApi.toString()+
                NET_TYPE+
                "="+netType+
                "&"+
                TIME_STAMP+
                "="+timeStamp);


        // Loaded before the connectivity check because this one object is both the offline
        // fallback and, updated in place by the handlers below, the row written back after the
        // reply.
        final ApiCacheResult apiResult= DBHelper.getInstance(context).getApiResult(sbApi.toString());
        // Offline: a stored result with text is delivered as success, otherwise the caller gets
        // code 600. onFinished follows and the method returns without sending anything.
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort(R.string.hint_not_net);//没有网络链接

            if (!StringUtils.isEmpty(apiResult.getResult())){
                LogUtils.i(TAG,"not_net===cache==="+apiResult.getResult());//有缓存读取缓存
                if (callback!=null&&context!=null){
                    callback.onSuccess(apiResult.getResult());
                }

            }else {
                if (callback!=null&&context!=null){
                    callback.onFail(600,context.getString(R.string.hint_not_net));

                }
            }

            if (callback!=null&&context!=null){
                callback.onFinished();
                return;
            }

        }



        //判断缓存 在时间范围内直接显示缓存


        int time=n==0?DEFAULT_CACHE_TIME:n;
        // Fresh-cache shortcut: with time 10, stored stamp 1000 and now 1009, 1009 < 1010 holds
        // and the stored text is returned without a request; at now 1010 the request is sent.
        if (now<(apiResult.getStamp()+time)){//时间在缓存内
            if (!StringUtils.isEmpty(apiResult.getResult())){
                LogUtils.i(TAG,"cache==="+apiResult.getResult());//有缓存读取缓存
                if (callback!=null){
                    callback.onSuccess(apiResult.getResult());
                    callback.onFinished();
                    return;
                }
            }
        }

        // Added only after the lookup so they stay out of the key, and before signing because the
        // signature is computed from tempHM.
        tempHM.put(TIME_STAMP,timeStamp);
        params.put(TIME_STAMP,timeStamp);
        tempHM.put(NET_TYPE,netType);
        params.put(NET_TYPE,netType);

        // Signed over every kept parameter plus timeStamp and netType; privateSign is added
        // afterwards, so it is not part of its own input.
        String privateSign=SecureUtil.getPrivateSign(tempHM);
        tempHM.put(PRIVATE_SIGN,privateSign);
        params.put(PRIVATE_SIGN,privateSign);

        LogUtils.i(TAG,"get=="+"start=="+TimeUtils.getNowString());
        // Tagging with the context lets OkGo cancel all requests carrying that tag at once.
        OkGo.<String>get(url).tag(context).params(params).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                LogUtils.i(TAG,"==== onStart ====");
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Parsing, routing and the database write all sit under this check, so when
                // context or callback is null the reply is neither delivered nor stored.
                if (context!=null&&callback!=null){
                    try {
                        String result = response.body();
                        // The raw body is stored even when the code is not 1 or parsing fails; the
                        // code set next, or 502 from the catch blocks, marks which case it was.
                        apiResult.setResult(result);
                        BaseBean baseBean =GsonUtil.jsonToBean(result,BaseBean.class);
                        apiResult.setCode(baseBean.getCode());
                        if (1== baseBean.getCode()){
                            callback.onSuccess(result);
                        }else if (998==baseBean.getCode()){//未登录状态
                            MemberUtils.cleanUserInfo();
                            callback.onSuccess(result);
                        }else if (999==baseBean.getCode()){//登录密匙失效
                            ToastUtils.showShort(R.string.login_token_out);//密匙失效
                            MemberUtils.cleanUserInfo();//清除用户
                            ActivityUtils.startActivity(LoginActivity.class);
                        }else {
                            callback.onFail(baseBean.getCode(),baseBean.getMsg());
                        }
                    }catch (OutOfMemoryError e){
                        LogUtils.e("OutOfMemoryError==="+e.getMessage());//内存溢出
                        callback.onFail(502,context.getString(R.string.data_error));
                        apiResult.setCode(502);
                    }catch (Exception e){
                        LogUtils.e("Exception==="+e.getMessage());
                        callback.onFail(502,context.getString(R.string.net_fail));
                        apiResult.setCode(502);
                    }
                    // Runs after the try in every case, so the record is written whether the reply
                    // succeeded, failed on the server or could not be parsed.
                    apiResult.setUrl(url);
                    apiResult.setMap(tempHM);
                    apiResult.setApikey(sbApi.toString());
                    DBHelper.getInstance(context).insertApiResult(apiResult);
                }            }

            @Override
            public void onError(Response<String> response) {
                // onFail is sent before the record is touched, so a failure while reading the
                // exception or storing it is only logged.
                if (callback!=null&&context!=null){
                    callback.onFail(500,context.getString(R.string.net_fail));//失败
                }
                try {
                    String result=response.getException().getMessage();
                    LogUtils.e(TAG,"==== onError ===="+result);
                    apiResult.setCode(500);
                    apiResult.setApikey(sbApi.toString());
                    apiResult.setUrl(url);
                    apiResult.setMap(tempHM);
                    // The exception message is stored under code 500; getApiResult reads only code 1
                    // rows, so it is never served as a cached reply.
                    apiResult.setResult(result);
                    DBHelper.getInstance(context).insertApiResult(apiResult);
                }catch (Exception e){
                    LogUtils.e(e.getMessage());

                }
            }

            @Override
            public void onFinish() {
                // OkGo calls this after onSuccess or onError, so onFinished reaches the caller
                // once for each sent request, the 999 case included.
                LogUtils.i(TAG,"==== onFinish ===="+TimeUtils.getNowMills());

                if (callback!=null){
                    callback.onFinished();//结束啦
                }
            }
        });
    }


    //////////////////post////////////////////////////////
    public static void sendHttpPost(Context context,String url,HashMap<String, String> httpParams,HttpCallback callback){
        // The POST overloads mirror the GET ones: n is -1 unless given, so the stored reply is
        // drawn on only when offline or when a window is passed explicitly.
        sendHttpPostCache(context,url,httpParams,false,-1,callback);
    }
    public static void sendHttpPost(Context context,String url,HashMap<String, String> httpParams,boolean isShowDialog,HttpCallback callback){
        sendHttpPostCache(context,url,httpParams,isShowDialog,-1,callback);
    }


    public static void sendHttpPostCache(Context context,String url,HashMap<String, String> httpParams,HttpCallback callback){
        sendHttpPostCache(context,url,httpParams,true,-1,callback);
    }

    public static void sendHttpPostCache(Context context,String url,HashMap<String, String> httpParams,int n,HttpCallback callback){
        sendHttpPostCache(context,url,httpParams,true,n,callback);
    }
    /**
     * Follows the same steps as sendHttpGetCache but sends the parameters with POST; server codes
     * other than 1, 998 and 999 go to the three-argument onFail together with the raw body.
     */
    public static void sendHttpPostCache(Context context,String url,HashMap<String, String> httpParams,boolean isShowDialog,int n,HttpCallback callback){
        long now=TimeUtils.getNowMills()/1000; //当前的秒数
        final String timeStamp=now+"";
        String netType=NetworkUtils.getNetworkType().toString();

        HashMap<String,String> map=addCommonParams(context,httpParams);

        StringBuilder sbApi=new StringBuilder(url);//链接
        sbApi.append("?");
        HashMap<String,String> tempHM=new HashMap<>();
        HttpParams params = new HttpParams();
        if (map!=null&&map.size()>0){
            for (Map.Entry<String,String> entry:map.entrySet()){
                //循环
                String value=entry.getValue();
                if (!StringUtils.isEmpty(value)&&!"null".equals(value)){
                    String key=entry.getKey().trim();
                    params.put(key,value);
                    tempHM.put(key,value);

                    sbApi.append(key);
                    sbApi.append("=");
                    sbApi.append(value);
                    sbApi.append("&");
                }
            }
        }
        // The key format matches the GET path, so a GET and a POST to the same URL with the same
        // parameters read and write the same stored record.
        final ApiCacheResult apiResult= DBHelper.getInstance(context).getApiResult(sbApi.toString());
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort(R.string.hint_not_net);//没有网络链接

            if (!StringUtils.isEmpty(apiResult.getResult())){
                LogUtils.i(TAG,"not_net===cache==="+apiResult.getResult());//有缓存读取缓存
                if (callback!=null&&context!=null){
                    callback.onSuccess(apiResult.getResult());
                }

            }else {
                if (callback!=null&&context!=null){
                    callback.onFail(600,context.getString(R.string.hint_not_net));

                }
            }

            if (callback!=null&&context!=null){
                callback.onFinished();
                return;
            }

        }
        //判断缓存 在时间范围内直接显示缓存
        int time=n==0?DEFAULT_CACHE_TIME:n;
        // Same window rule as GET: with n 0 the stored reply answers for ten seconds after its
        // stamp.
        if (now<(apiResult.getStamp()+time)){//时间在缓存内
            if (!StringUtils.isEmpty(apiResult.getResult())){
                LogUtils.i(TAG,"cache==="+apiResult.getResult());//有缓存读取缓存
                if (callback!=null){
                    callback.onSuccess(apiResult.getResult());
                    callback.onFinished();
                    return;
                }
            }
        }

        // Kept after the lookup and before signing for the same reasons as in the GET path.
        tempHM.put(TIME_STAMP,timeStamp);
        params.put(TIME_STAMP,timeStamp);
        tempHM.put(NET_TYPE,netType);
        params.put(NET_TYPE,netType);

        String privateSign=SecureUtil.getPrivateSign(tempHM);
        tempHM.put(PRIVATE_SIGN,privateSign);
        params.put(PRIVATE_SIGN,privateSign);


        // Tagged with the context like GET requests, so both kinds can be cancelled together.
        OkGo.<String>post(url).tag(context).params(params).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                LogUtils.i(TAG,"==== onStart ====");
            }

            @Override
            public void onSuccess(Response<String> response) {


                // As in GET, a null context or callback skips delivery and storage of the reply.
                if (context!=null&&callback!=null){
                    String result = response.body();
                    try {
                        apiResult.setResult(result);
                        BaseBean baseBean =GsonUtil.jsonToBean(result,BaseBean.class);
                        apiResult.setCode(baseBean.getCode());
                        if (1== baseBean.getCode()){
                            callback.onSuccess(result);
                        }else if (998==baseBean.getCode()){//未登录状态
                            MemberUtils.cleanUserInfo();
                            callback.onSuccess(result);
                        }else if (999==baseBean.getCode()){//登录密匙失效
                            ToastUtils.showShort(R.string.login_token_out);//密匙失效
                            MemberUtils.cleanUserInfo();//清除用户
                            ActivityUtils.startActivity(LoginActivity.class);
                        }else {
                            // Unlike the GET path, the raw body also reaches the caller here, so
                            // it can read fields beyond code and msg.
                            callback.onFail(baseBean.getCode(),baseBean.getMsg(),result);
                        }
                    }catch (OutOfMemoryError e){
                        e.getStackTrace();

                        LogUtils.e("OutOfMemoryError==="+e.getMessage());//内存溢出
                        callback.onFail(502,context.getString(R.string.data_error));
                        apiResult.setCode(502);

                    }catch (Exception e){
                        e.getStackTrace();
                        LogUtils.e("Exception==="+e.getMessage());
                        callback.onFail(502,context.getString(R.string.net_fail));
                        apiResult.setCode(502);
                    }
                    // Written after every outcome of the try, with the key, URL and signed
                    // parameter map.
                    apiResult.setUrl(url);
                    apiResult.setMap(tempHM);
                    apiResult.setApikey(sbApi.toString());
                    DBHelper.getInstance(context).insertApiResult(apiResult);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures are reported as 500 before the exception text is stored under
                // the same key.
                if (callback!=null&&context!=null){
                    callback.onFail(500,context.getString(R.string.net_fail));//失败
                }
                try {
                    String result=response.getException().getMessage();
                    LogUtils.e(TAG,"==== onError ===="+result);
                    apiResult.setCode(500);
                    apiResult.setApikey(sbApi.toString());
                    apiResult.setUrl(url);
                    apiResult.setMap(tempHM);
                    apiResult.setResult(result);
                    DBHelper.getInstance(context).insertApiResult(apiResult);
                }catch (Exception e){
                    LogUtils.e(e.getMessage());

                }
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the caller sees exactly one onFinished per sent
                // POST.
                if (callback!=null){
                    callback.onFinished();//结束啦
                }
            }
        });
    }

    //下载文件
    public static void downLoadFile(Context context, String url, String destFileDir, String destFileName, HttpCallback callback){
        // An empty URL fails at once with code 500 and onFinished, before any parameters are built
        // or the network is checked.
        if (TextUtils.isEmpty(url)){
            if (callback!=null&&context!=null){
                callback.onFail(500,context.getString(R.string.down_load_error));//下载文件链接为空
                callback.onFinished();
            }
            return;
        }
        String timeStamp =(TimeUtils.getNowMills()/1000)+"";//单位为秒
        String netType=NetworkUtils.getNetworkType().toString();

        // Passing null means only the common app and device fields are sent; this method takes no
        // caller parameters.
        HashMap<String,String> map=addCommonParams(context,null);

        StringBuilder sbApi=new StringBuilder(url);//链接
        sbApi.append("?");
        final HashMap<String,String> tempHM=new HashMap<>();
        HttpParams params = new HttpParams();
        if (map!=null&&map.size()>0){
            for (Map.Entry<String,String> entry:map.entrySet()){
                //循环
                String value=entry.getValue();
                if (value!=null&&!TextUtils.isEmpty(value)&&!"null".equals(value)){
                    String key=entry.getKey().trim();
                    params.put(key,value);
                    tempHM.put(key,value);

                    sbApi.append(key);
                    sbApi.append("=");
                    sbApi.append(value);
                    sbApi.append("&");
                }
            }
        }
        LogUtils.i(TAG,"请求链接=="+sbApi.toString()+
                NET_TYPE+
                "="+netType+
                "&"+
                TIME_STAMP+
                "="+timeStamp);


        // Fetched only so it can be filled in and written back; downloads never answer from the
        // stored result.
        final ApiCacheResult apiResult= DBHelper.getInstance(context).getApiResult(sbApi.toString());


        // Offline downloads fail with code 600 and return, since there is no stored file to fall
        // back on.
        if (!NetworkUtils.isConnected()){
            if (callback!=null&&context!=null){
                callback.onFail(600,context.getString(R.string.hint_not_net));

                callback.onFinished();
            }
            return;
        }


        // Timestamp, network type and signature are added in the same order as for GET and POST,
        // after the key is built.
        tempHM.put(TIME_STAMP,timeStamp);
        params.put(TIME_STAMP,timeStamp);
        tempHM.put(NET_TYPE,netType);
        params.put(NET_TYPE,netType);

        String privateSign=SecureUtil.getPrivateSign(tempHM);
        tempHM.put(PRIVATE_SIGN,privateSign);
        params.put(PRIVATE_SIGN,privateSign);


        LogUtils.i(TAG,"post=="+"start=="+timeStamp);
        // Sent as a GET; FileCallback writes the response body to destFileDir/destFileName and
        // hands back the resulting File.
        OkGo.<File>get(url)
                .tag(context)
                .params(params)
                .execute(new FileCallback(destFileDir, destFileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        LogUtils.i(response.body().getAbsolutePath());
                        if (callback!=null){
                            // The file is delivered through the two-argument onSuccess with a
                            // fixed success message.
                            callback.onSuccess("下载成功",response.body());
                        }


                        try {
                            // Code 1 and the saved file's absolute path are stored, so the record
                            // for this key points at the downloaded file.
                            apiResult.setCode(1);

                            apiResult.setUrl(url);
                            apiResult.setMap(tempHM);
                            apiResult.setApikey(sbApi.toString());
                            apiResult.setResult(response.body().getAbsolutePath());
                            DBHelper.getInstance(context).insertApiResult(apiResult);
                        }catch (Exception e){
                            LogUtils.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        if (callback!=null&&context!=null){
                            // Reported as 500; the exception text is then stored with code 500
                            // under the download's key.
                            callback.onFail(500,context.getString(R.string.net_fail));
                        }
                        try {
                            String result=response.getException().getMessage();
                            LogUtils.e(TAG,"==== onError ===="+result);
                            apiResult.setCode(500);

                            apiResult.setUrl(url);
                            apiResult.setMap(tempHM);
                            apiResult.setApikey(sbApi.toString());
                            apiResult.setResult(result);
                            DBHelper.getInstance(context).insertApiResult(apiResult);
                        }catch (Exception e){
                            LogUtils.e(e.getMessage());

                        }

                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // Progress is only logged; the caller is not told about partial progress.
                        LogUtils.i(TAG,"progress==="+progress);//请求下载的进度
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls this after success or error, so onFinished ends every started
                        // download.
                        if (callback!=null){
                            callback.onFinished();//结束啦
                        }
                    }
                });
    }


    /**
     * 上传文件
     */
    public static void upLoadFile(Context context, String url, HashMap<String, String>httpParams, HttpCallback callback){

        // An empty URL fails at once with code 500 and the same error text the download path uses,
        // then returns.
        if (StringUtils.isEmpty(url)){
            if (callback!=null&&context!=null){
                callback.onFail(500,context.getString(R.string.down_load_error));//链接为空
                callback.onFinished();
            }
            return;
        }
        String timeStamp =(TimeUtils.getNowMills()/1000)+"";//单位为秒
        String netType=NetworkUtils.getNetworkType().toString();

        // Caller parameters plus the common fields; a value under "image" is read as a local file
        // path below.
        HashMap<String,String> map=addCommonParams(context,httpParams);

        StringBuilder sbApi=new StringBuilder(url);//链接
        sbApi.append("?");
        final HashMap<String,String> tempHM=new HashMap<>();
        HttpParams params = new HttpParams();
        if (map!=null&&map.size()>0){
            for (Map.Entry<String,String> entry:map.entrySet()){
                //循环
                String value=entry.getValue();
                if (value!=null&&!TextUtils.isEmpty(value)&&!"null".equals(value)){
                    String key=entry.getKey().trim();


                    // The "image" entry goes out as a File part, while tempHM, the key and the
                    // signature keep its path text; image=/x/a.jpg signs and keys the string
                    // "/x/a.jpg".
                    if ("image".equals(key)){
                        params.put(key,new File(value));
                    }else {
                        params.put(key,value);
                    }

                    tempHM.put(key,value);


                    sbApi.append(key);
                    sbApi.append("=");
                    sbApi.append(value);
                    sbApi.append("&");
                }
            }
        }
        LogUtils.i(TAG,"请求链接=="+sbApi.toString()+
                NET_TYPE+
                "="+netType+
                "&"+
                TIME_STAMP+
                "="+timeStamp);


        // Fetched only to be updated and stored; uploads never answer from a stored reply.
        final ApiCacheResult apiResult= DBHelper.getInstance(context).getApiResult(sbApi.toString());


        // Offline uploads fail with code 600 and return without sending.
        if (!NetworkUtils.isConnected()){
            if (callback!=null&&context!=null){
                callback.onFail(600,context.getString(R.string.hint_not_net));

                callback.onFinished();
            }
            return;
        }


        tempHM.put(TIME_STAMP,timeStamp);
        params.put(TIME_STAMP,timeStamp);
        tempHM.put(NET_TYPE,netType);
        params.put(NET_TYPE,netType);

        String privateSign=SecureUtil.getPrivateSign(tempHM);
        tempHM.put(PRIVATE_SIGN,privateSign);
        params.put(PRIVATE_SIGN,privateSign);


        LogUtils.i(TAG,"post=="+"start=="+timeStamp);
        // Sent as POST so the File part can travel with the text fields.
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        LogUtils.i(TAG,"==== onStart ====");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {


                        if (context!=null&&callback!=null){

                            try {
                                String result = response.body();
                                apiResult.setResult(result);
                                BaseBean baseBean =GsonUtil.jsonToBean(result,BaseBean.class);
                                apiResult.setCode(baseBean.getCode());
                                // Only code 1 succeeds here; 998 and 999 get no login handling and
                                // fall into onFail with the server's code and message.
                                if (1== baseBean.getCode()){
                                    callback.onSuccess(result);
                                }else {
                                    callback.onFail(baseBean.getCode(),baseBean.getMsg());
                                }
                            }catch (OutOfMemoryError e){
                                LogUtils.e("OutOfMemoryError==="+e.getMessage());//内存溢出
                                callback.onFail(502,context.getString(R.string.data_error));
                                apiResult.setCode(502);

                            }catch (Exception e){
                                LogUtils.e("Exception==="+e.getMessage());
                                callback.onFail(502,context.getString(R.string.net_fail));
                                apiResult.setCode(502);
                            }
                            // Written after every outcome of the try, like the GET and POST paths.
                            apiResult.setUrl(url);
                            apiResult.setMap(tempHM);
                            apiResult.setApikey(sbApi.toString());
                            DBHelper.getInstance(context).insertApiResult(apiResult);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (callback!=null&&context!=null){
                            // The caller is told 502, while the record below stores 500 together
                            // with the exception text.
                            callback.onFail(502,context.getString(R.string.net_fail));
                        }
                        try {
                            String result=response.getException().getMessage();
                            LogUtils.e(TAG,"==== onError ===="+result);
                            apiResult.setCode(500);
                            apiResult.setApikey(sbApi.toString());
                            apiResult.setUrl(url);
                            apiResult.setMap(tempHM);
                            apiResult.setResult(result);
                            DBHelper.getInstance(context).insertApiResult(apiResult);
                        }catch (Exception e){
                            LogUtils.e(e.getMessage());

                        }
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.i(TAG,"==== onFinish ====");
                        // Runs after success or error, so onFinished closes every started upload.
                        if (callback!=null){
                            callback.onFinished();//结束啦
                        }
                    }
                });
    }

    /**
     * 添加共用参数
     */
    @SuppressLint("MissingPermission")

    public static HashMap<String,String> addCommonParams(Context context, HashMap<String, String> map) {

        // A null map is replaced with a new one, so the method never returns null.
        if (map == null) {
            map = new HashMap<>(16);
        }
        // All six common fields are set on every call and replace any caller entry under the same
        // key; a field that comes back empty is later dropped by the senders' filter.
        map.put(VERSION, AppUtils.getAppVersionName());
        map.put(CLIENT, "Android");
        map.put(SYSTEM_VERSION, DeviceUtils.getSDKVersionName());
        map.put(DEVICE_BRAND, DeviceUtils.getManufacturer()); //品牌
        map.put(DEVICE_MODEL, DeviceUtils.getModel()); //型号
        map.put(API_VERSION, Api.API_VERSION);//自己定义的
        return map;
    }

    /**
     * 渠道名
     */
    public static String getChannelName(Context context) {
        // Reads the application meta-data entry with this name from the manifest; a missing or
        // empty entry yields "unknown".
        String channel= MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        if (StringUtils.isEmpty(channel)){
            channel = "unknown";
        }
        return channel;



    }
}
