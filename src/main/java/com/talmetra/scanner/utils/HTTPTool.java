/*
 * Sends blocking HTTP GET or POST requests with the Apache client and returns the response body in
 * several forms. It also offers connectivity checks through ConnectivityManager. getEntity builds
 * a fresh client with five-second timeouts. It puts parameters in the query string for GET or in a
 * UTF-8 form body for POST, adds a fixed software header, and returns the entity only on status
 * 200. getBytes, both getString variants and getStream all delegate to getEntity and return null
 * whenever it does.
 */
package com.talmetra.scanner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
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

@SuppressWarnings("deprecation")
public class HTTPTool {
	/**
	 * Method selectors matched by the switch in getEntity.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	/** 超时时间 */
	private static final int SO_TIMEOUT = 5000;
	private static final int REQUEST_TIMEOUT = 5000;

	public static HttpEntity getEntity(String url, ArrayList<BasicNameValuePair> parames, int method)
			throws ClientProtocolException, IOException {
		BasicHttpParams httpParams = new BasicHttpParams();
		// Both limits are 5000 ms, so connecting and waiting for data each give up after five
		// seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, SO_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);

		// A new client is built on every call, so nothing is shared between requests through it.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpUriRequest httpUriRequest = null;
		StringBuilder stringBuilder = new StringBuilder(url);
		
		switch (method) {
		case GET:
			// Pairs are appended as they are, with no URL encoding. For example, a=1 and b=2 on
			// url u give u?a=1&b=2, while an empty or null list leaves the url unchanged.
			if (parames != null && !parames.isEmpty()) {
				stringBuilder.append('?');
				for (BasicNameValuePair pair : parames) {
					stringBuilder.append(pair.getName());
					stringBuilder.append('=');
					stringBuilder.append(pair.getValue());
					stringBuilder.append('&');
				}

				// Drops the trailing '&' that the loop leaves after the last pair.
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			}
			
			

			httpUriRequest = new HttpGet(stringBuilder.toString());
			break;
		case POST:
			httpUriRequest = new HttpPost(url);
			// With a null list, the POST is sent with no body.
			if (parames != null) {
				UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(parames, "utf-8");
				((HttpPost) httpUriRequest).setEntity(encodedFormEntity);
			}
			break;
		}
		httpUriRequest.addHeader("software", "ilesson-scanner");
		HttpResponse response = httpClient.execute(httpUriRequest);
		
		
		response.getHeaders("content-length");
		// Any status other than 200, including other 2xx codes, gives null to every caller.
		return response.getStatusLine().getStatusCode() == 200 ? response.getEntity() : null;
	}

	public static byte[] getBytes(String url, ArrayList<BasicNameValuePair> parames, int method) throws IOException {
		HttpEntity entity = getEntity(url, parames, method);
		return entity != null ? EntityUtils.toByteArray(entity) : null;
	}

	public static String getString(String url, ArrayList<BasicNameValuePair> parames, int method) throws ParseException,
			IOException {
		HttpEntity entity = getEntity(url, parames, method);
		return entity != null ? EntityUtils.toString(entity) : null;
	}

	public static String getString(String url, ArrayList<BasicNameValuePair> parames, int method, String code)
			throws IOException {
		HttpEntity entity = getEntity(url, parames, method);
		// code names the charset that EntityUtils uses to decode the body.
		return entity != null ? EntityUtils.toString(entity, code) : null;
	}

	public static InputStream getStream(String url, ArrayList<BasicNameValuePair> parames, int method)
			throws IOException {
		HttpEntity entity = getEntity(url, parames, method);
		// The stream reads from the response entity itself, so the body is not buffered here and
		// the caller consumes it.
		return entity != null ? entity.getContent() : null;
	}

    /**
     * 判断网络是否可用.
     *
     * @param context
     * @return
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false. Otherwise the result is whether that network reports
        // itself available.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    /**
     * 判断网络是否可用.
     *
     * @param context
     * @return
     */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) { // 需要加上判断网络是否可用
            return networkInfo.isAvailable();
        }
        return false;
    }
    
	/**
	 * 判断是否有WIFI连接.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Asks only about the Wi-Fi network, and checks that it is connected rather than just
		// available.
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi.isConnected()) {
			return true;
		}
		
		return false;
	}

}
