/*
 * Static HTTP and connectivity helpers. getEntity builds a GET or POST request from UTF-8 encoded
 * name/value pairs, uses 5-second connect and read timeouts, and runs it synchronously on a new
 * DefaultHttpClient. It returns the response entity only for status 200 and null for any other
 * status. getBytes, getString and getStream each call getEntity, turn the entity into bytes, text
 * or a stream, and pass a null entity on as null. The remaining methods ask Android's
 * ConnectivityManager about the active network or about Wi-Fi.
 */
package com.talmetra.xueban.lib.utils;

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
import org.apache.http.StatusLine;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPTool {
	/**
	 * Values for the method argument of the request helpers; any other value matches neither
	 * branch of the switch in getEntity.
	 */
	public final static int GET = 0;
	public final static int POST = 1;
	private static final int REQUEST_TIMEOUT = 5 * 1000;// 设置请求超时5秒钟
	private static final int SO_TIMEOUT = 5 * 1000; // 设置等待数据超时时间5秒钟

	public static HttpEntity getEntity(String url,
			ArrayList<BasicNameValuePair> postStrings, int method)
			throws ClientProtocolException, IOException {
		// Stays null unless the server answers with status 200, which is how each caller tells
		// failure from success.
		HttpEntity httpEntity = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		// Each call builds its own client with the timeout parameters set above.
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpUriRequest httpUriRequest = null;
		// The builder starts from the URL as passed; only the GET branch appends to it.
		StringBuilder builder = new StringBuilder(url);
		switch (method) {
		case GET:
			// GET names and values are URL encoded as UTF-8 before being appended to the URL.
			if (postStrings != null && !postStrings.isEmpty()) {
				builder.append('?');
				// 遍历集合获取name:value&键值对
				for (BasicNameValuePair postString : postStrings) {
					builder.append(URLEncoder.encode(postString.getName(), "utf-8"));
					builder.append('=');
					// String.valueOf turns a null value into the text "null" before encoding.
					builder.append(URLEncoder.encode(String.valueOf(postString.getValue()), "utf-8"));
					builder.append('&');
				}
				// Drops the trailing '&' left by the loop, so the pairs (a,1) and (b,2) produce
				// url?a=1&b=2.
				builder.deleteCharAt(builder.length() - 1);
			}
			httpUriRequest = new HttpGet(builder.toString());
			break;

		case POST:
			httpUriRequest = new HttpPost(url);
			// With null pairs the POST carries no body; an empty list still sends an empty form
			// entity.
			if (postStrings != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postStrings, "utf-8");
				((HttpPost)httpUriRequest).setEntity(formEntity);
			}
			break;

		default:
			break;
		}
		HttpResponse response = client.execute(httpUriRequest);
		response.getHeaders("content-length");
		StatusLine statusLine = response.getStatusLine();
		int stateCode = statusLine.getStatusCode();
		// Any other code, including redirects and 204, makes the method return null.
		if (stateCode == 200) {
			httpEntity = response.getEntity();
		}
		return httpEntity;
	}

	public static byte[] getBytes(String url,
			ArrayList<BasicNameValuePair> postStrings, int method)
			throws IOException {
		HttpEntity he = getEntity(url, postStrings, method);
		if (he != null) {
			// Reads the whole body into memory.
			return EntityUtils.toByteArray(he);
		}
		return null;
	}

	public static String getString(String url,
			ArrayList<BasicNameValuePair> postStrings, int method)
			throws ParseException, IOException {
		HttpEntity he = getEntity(url, postStrings, method);
		if (he != null) {
			// Decodes with the charset named in the response's Content-Type and falls back to the
			// library default when none is given.
			return EntityUtils.toString(he);
		}
		return null;
	}

	public static String getString(String url,
			ArrayList<BasicNameValuePair> postStrings, int method, String code)
			throws IOException {
		HttpEntity he = getEntity(url, postStrings, method);
		if (he != null) {
			// The code argument is used only when the response declares no charset of its own.
			return EntityUtils.toString(he, code);
		}
		return null;
	}

	public static InputStream getStream(String url,
			ArrayList<BasicNameValuePair> postStrings, int method)
			throws IOException {
		HttpEntity he = getEntity(url, postStrings, method);
		if (he != null) {
			// The caller owns the returned stream and must close it.
			return he.getContent();
		}
		return null;
	}

	/**
	 * Check the network state
	 */
	public static boolean isConnectInternet(Context mContext) {
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is reported as false.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * Check the network if open state
	 */
	public static boolean isOpenNetwork(Context mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the same result as isConnectInternet, but queries the active network twice.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**************** Check the wifi state ****************/
	public static boolean isWifiConnected(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = null;
		// Looks up the Wi-Fi network entry specifically, whatever network is currently active.
		mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi.isConnected()) {
			return true;
		}

		return false;
	}
}
