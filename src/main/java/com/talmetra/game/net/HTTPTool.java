/*
 * Runs blocking HTTP GET or POST requests through the Apache HttpClient and turns the reply into
 * bytes, a string or a stream, and also checks the device's network state. getEntity builds a new
 * client on each call with 5-second connect and read timeouts, sends the request and hands back
 * the body only for status 200. getBytes, both getString forms and getStream all go through
 * getEntity and return null when it gives no body. The network checks query ConnectivityManager
 * from the given Context and share no state with the request code.
 */
package com.talmetra.game.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * http网络访问工具类
 * 
 */
public class HTTPTool {
    /**
     * Read timeout in milliseconds, applied with setSoTimeout; a read that waits longer than this
     * fails with an IOException.
     */
    private static final int SO_TIMEOUT = 5000;

    /**
     * Connection timeout in milliseconds, used by setConnectionTimeout.
     */
    private static final int REQUEST_TIMEOUT = 5000;

    /**
     * get请求
     */
    public static final int GET = 0;

    /**
     * post请求
     */
    public static final int POST = 1;

    /**
     * 建立HttpClient请求
     * 
     * @param url
     *            请求的URL地址
     * @param params
     *            请求的参数
     * @param method
     *            请求的方法(get/post)
     * @return 返回的数据
     * @throws ClientProtocolException
     *             协议异常
     * @throws IOException
     *             网络异常
     */
    public static HttpEntity getEntity(String url, ArrayList<BasicNameValuePair> params,
            int method) throws ClientProtocolException, IOException {
        HttpEntity entity = null;
        HttpUriRequest httpRequest = null;
        HttpResponse response = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        // A new DefaultHttpClient is built on every call, so no connections or cookies carry over
        // between requests.
        HttpClient client = new DefaultHttpClient(httpParameters);
        // Starts from the bare url; only the GET branch appends a query string to it.
        StringBuilder query = new StringBuilder(url);
        switch (method) {
        case GET:
            // Names and values are URL encoded as UTF-8; e.g. a=1 and b=2
            // give url?a=1&b=2 once the trailing '&' is deleted.
            if (params != null && !params.isEmpty()) {
                query.append('?');
                for (BasicNameValuePair param : params) {
                    query.append(URLEncoder.encode(param.getName(), "UTF-8"));
                    query.append('=');
                    // String.valueOf turns a null value into the text "null" rather than throwing.
                    query.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    query.append('&');
                }
                query.deleteCharAt(query.length() - 1);
            }
            httpRequest = new HttpGet(query.toString());
            break;
        case POST:
            // POST sends the params in the body, not the URL, as a UTF-8
            // application/x-www-form-urlencoded form; with null params no body is set.
            httpRequest = new HttpPost(url);
            if (params != null) {
                HttpEntity tmpEntity = new UrlEncodedFormEntity(params, "utf-8");
                ((HttpPost) httpRequest).setEntity(tmpEntity);
            }
            break;
        default:
            break;
        }
        // Blocks until the response headers arrive; a network failure or timeout propagates as an
        // IOException.
        response = client.execute(httpRequest);
        response.getHeaders("content-length");
        // Only an exact 200 yields the body; any other code, such as 201 or 404, returns null
        // without throwing.
        if (response.getStatusLine().getStatusCode() == 200) {
            entity = response.getEntity();
        }
        return entity;
    }

    /***
     * get请求
     * 
     * @param url
     *            请求的URL地址
     * @param params
     *            请求的参数
     * @param method
     *            请求方法
     * @return 返回的byte[]
     * @throws IOException
     *             网络异常
     */
    public static byte[] getBytes(String url, ArrayList<BasicNameValuePair> params, int method)
            throws IOException {
        // Reads the whole body into memory; stays null when getEntity gives no entity, for example
        // on a non-200 status.
        HttpEntity entity = getEntity(url, params, method);
        byte[] rsp = null;
        if (entity != null) {
            rsp = EntityUtils.toByteArray(entity);
        }
        return rsp;
    }

    /***
     * get请求
     * 
     * @param url
     *            请求的URL地址
     * @param params
     *            请求的参数
     * @return 返回的String类型数据
     * @throws IOException
     * @throws ParseException
     */
    public static String getString(String url, ArrayList<BasicNameValuePair> params, int method)
            throws ParseException, IOException {
        HttpEntity entity = getEntity(url, params, method);
        String rsp = null;
        if (entity != null) {
            // EntityUtils decodes with the charset from the response's Content-Type and falls back
            // to ISO-8859-1 when none is given.
            rsp = EntityUtils.toString(entity);
        }
        return rsp;
    }

    /***
     * get请求
     * 
     * @param url
     *            请求的URL地址
     * @param params
     *            请求的参数
     * @param method
     *            请求的方法
     * @param charset
     *            字符集
     * @return 返回的String类型数据
     * @throws IOException
     */
    public static String getString(String url, ArrayList<BasicNameValuePair> params, int method,
            String charset) throws IOException {
        HttpEntity entity = getEntity(url, params, method);
        String rsp = null;
        if (entity != null) {
            // The given charset is used only when the response names none in its Content-Type.
            rsp = EntityUtils.toString(entity, charset);
        }
        return rsp;
    }

    /***
     * get请求
     * 
     * @param url
     *            请求的URL地址
     * @param params
     *            请求的参数
     * @param method
     *            请求的方法
     * @return 返回对应类型的输入流
     * @throws IOException
     */
    public static InputStream getStream(String url, ArrayList<BasicNameValuePair> params,
            int method) throws IOException {
        HttpEntity entity = getEntity(url, params, method);
        InputStream stream = null;
        if (entity != null) {
            // The caller reads and closes this stream; it stays tied to the live connection of the
            // client made in getEntity.
            stream = entity.getContent();
        }
        return stream;
    }

    /**
     * 判断网络是否连接
     * 
     * @param context
     *            上下文环境
     * @return 是否已经连接
     */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            // isAvailable reports whether connecting is possible, not that a connection is already
            // established.
            return info.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the Wi-Fi network's state is CONNECTED; CONNECTING or DISCONNECTED
     * give false.
     */
    public static boolean isWifiConnected(Context ctx) {
        ConnectivityManager conman = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 1 is ConnectivityManager.TYPE_WIFI; getNetworkInfo can return null on devices
        // without Wi-Fi, which is treated as not connected.
        NetworkInfo wifiInfo = conman.getNetworkInfo(1);
        android.net.NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
        if (state != null && android.net.NetworkInfo.State.CONNECTED == state) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isConnectInternet: true only when an active network exists and reports itself
     * available.
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }
}
