/*
 * Fetches web content and checks connectivity. getEntity builds a new client with 10-second
 * connect and read timeouts, sends either a GET with the parameters URL-encoded into the query or
 * a POST with them as a form body, and returns the response entity only for status 200. getBytes,
 * both getString overloads and getStream call getEntity and convert its entity, passing null
 * through when the status was anything else. The remaining methods ask ConnectivityManager about
 * the active network or the Wi-Fi network.
 */
package com.talmetra.game.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * HTTPTool - 用于互联网访问的工具类
 */
public class HTTPTool {

    /**
     * GET 方式传输数据
     */
    public static final int GET = 0;

    /**
     * POST 方式传输数据
     */
    public static final int POST = 1;

    /**
     * 连接超时时间
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;

    /**
     * 读取超时时间
     */
    private static final int SO_TIMEOUT = 10 * 1000;

    /**
     * 从互联网获取获取实体类 - 用于通用的访问方式
     *
     * @param url     - 访问链接
     * @param params  - 访问参数
     * @param method  - 传输数据方式
     * @return HttpEntity
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpEntity getEntity(String url,  ArrayList<BasicNameValuePair> params, int method) throws ClientProtocolException, IOException{
        // Both timeouts are in milliseconds; a fresh client is built on every call, so nothing is
        // shared between requests.
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        StringBuilder sb = new StringBuilder(url);
        HttpUriRequest hrb = null;

        // A method value other than GET or POST matches no case and leaves hrb null.
        switch (method) {

            case GET:

                // GET parameters are URL-encoded as UTF-8 before being appended to the query.
                if (params != null && !params.isEmpty()) {
                    // Only a non-empty list adds a query: [("a","1"),("b","x y")] turns url into
                    // url?a=1&b=x+y, since URLEncoder writes a space as '+'.
                    sb.append('?');

                    for (BasicNameValuePair p : params) {
                        sb.append(URLEncoder.encode(p.getName(), "utf-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(p.getValue()), "utf-8")).append('&');
                    }

                    // Drops the '&' left after the last pair.
                    sb.deleteCharAt(sb.length() - 1);
                }

                hrb = new HttpGet(sb.toString());
                break;

            case POST:

                // POST sends to url unchanged; an empty list gives an empty form body, while null
                // sends no body at all.
                hrb = new HttpPost(url);
                if (params != null) {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");

                    ((HttpPost)hrb).setEntity(entity);
                }
                break;
        }

        HttpResponse httpResp = httpClient.execute(hrb);
        httpResp.getHeaders("content-length");
        // Any status other than 200, including other 2xx codes, yields null, so callers cannot
        // tell an error status from a missing body.
        return httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? httpResp.getEntity() : null;
    }

    /**
     * 以Byte[] 的形式读取网络文件 - 适合较小的项目
     *
     * @param url    - 网络链接
     * @param params - 网络访问参数
     * @param method - 传输方式
     * @return byte[] - 返回的byte 数组
     * @throws IOException
     */
    public static byte[] getBytes(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException{
        HttpEntity entity = getEntity(url, params, method);
        // Reads the whole body into memory.
        return entity != null ? EntityUtils.toByteArray(entity) : null;
    }

    /**
     * 以String 形式读取网络内容 - 适合本地请求，超级适合JSON
     *
     * @param url    - 网络链接
     * @param params - 网络访问参数
     * @param method - 访问方式
     * @return String - 返回的字符串
     * @throws ParseException
     * @throws IOException
     */
    public static String getString(String url, ArrayList<BasicNameValuePair> params, int method) throws ParseException, IOException{
        HttpEntity entity = getEntity(url, params, method);
        // Without an explicit charset, the library decodes by the response's declared charset or
        // its own default.
        return entity != null ? EntityUtils.toString(entity) : null;
    }

    /**
     * 以String 形式读取网络内容 - 指定编码形式
     *
     * @param url    - 网络链接
     * @param params - 网络访问参数
     * @param method - 访问方式
     * @param charset - 字符集
     * @return String - 返回的字符串
     * @throws IOException
     */
    public static String getString(String url, ArrayList<BasicNameValuePair> params, int method, String charset) throws IOException{
        HttpEntity entity = getEntity(url, params, method);
        // The given charset applies only when the response declares none.
        return entity != null ? EntityUtils.toString(entity, charset) : null;
    }

    public static InputStream getStream(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException{

        HttpEntity entity = getEntity(url, params, method);
        // The caller owns the returned stream and must read and close it.
        return entity != null ? entity.getContent() : null;
    }


    /**
     * 判断是否存在可用的internet连接
     */
    public static boolean isConnectInternet(Context innerContext){
        // No active network gives null info and therefore false.
        NetworkInfo info = ((ConnectivityManager)innerContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(info != null){
            return info.isAvailable();       //检测连接可用
        }
        return false;
    }

    /**
     * 判断网络可用
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取系统的连接服务
        // Looks only at the Wi-Fi network's connected state, whatever network is currently active.
        android.net.NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//获取WIFI连接的信息
        if (networkInfo.isConnected()) {//判断WIFI是否连接上
            return true;
        } else
            return false;
    }
}
