/*
 * Sends one HTTP request through the Apache HttpClient and hands back the response body in the
 * form the caller asks for, plus small checks of the device's network state. getEntity does the
 * work: it creates a new client per call with 5-second connect and read timeouts, then either
 * appends the parameters to the URL (GET) or sends them as a UTF-8 form body (POST). It returns
 * the response entity only for status 200 and null for any other status. getBytes, both getString
 * overloads and getStream call getEntity and convert that entity, passing the null through
 * unchanged.
 */
package cm.nate.ilesson.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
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

public class HTTPTool
{
	/**
	 * Connection timeout in milliseconds (5 s), applied to each new client in getEntity.
	 */
	private static final int REQUEST_TIMEOUT = 5 * 1000;
	/**
	 * Socket read timeout in milliseconds (5 s): a wait longer than this between received packets
	 * fails the call with an IOException.
	 */
	private static final int SO_TIMEOUT = 5 * 1000;

	/**
	 * Selectors for the method argument of getEntity and its wrappers. Any other value matches no
	 * case in the switch, so no request object is built.
	 */
	public static final int GET = 0, POST = 1;

	public static org.apache.http.HttpEntity getEntity(String url, ArrayList<BasicNameValuePair> params, int method) throws ClientProtocolException, IOException
	{
		org.apache.http.params.HttpParams httpParameters=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpUriRequest httpUriRequest = null;
		// The builder starts as the bare URL, so GET without parameters requests the URL
		// unchanged.
		StringBuilder builder = new StringBuilder(url);
		switch(method){
		case GET:
			// Each pair is appended as name=value& and the trailing '&' is removed afterwards. For
			// example, a=1 and b=2 give "url?a=1&b=2". Names and values go in exactly as given.
			if(params!=null&&!params.isEmpty()){
				builder.append('?');
				for(BasicNameValuePair pair:params){
					builder.append(pair.getName());
					builder.append('=');
					builder.append(pair.getValue());
					builder.append('&');
				}
				builder.deleteCharAt(builder.length()-1);
			}
			httpUriRequest = new HttpGet(builder.toString());
			break;
		case POST:
			httpUriRequest = new HttpPost(url);
			// Null params sends a POST with no body. An empty list still attaches an empty form
			// entity.
			if(params!=null){
				final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"utf-8");
				((HttpPost) httpUriRequest).setEntity(entity);
			}
			break;
		}

		final HttpResponse httpResponse = httpClient.execute(httpUriRequest);
		httpResponse.getHeaders("content-length");

		org.apache.http.HttpEntity entity = null;
		// Only exactly 200 counts as success. Any other status leaves entity null and the body
		// unread.
		if(HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
			entity = httpResponse.getEntity();
		}
		return entity;
	}

	public static byte[] getBytes(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException{
		org.apache.http.HttpEntity entity = getEntity(url, params, method);
		return entity!=null?EntityUtils.toByteArray(entity):null;
	}

	public static String getString(String url, ArrayList<BasicNameValuePair> params, int method) throws ParseException, IOException{
		org.apache.http.HttpEntity entity = getEntity(url, params, method);
		return entity!=null?EntityUtils.toString(entity):null;
	}

	public static String getString(String url, ArrayList<BasicNameValuePair> params, int method, String encoding) throws IOException{
		org.apache.http.HttpEntity entity = getEntity(url, params, method);
		return entity!=null?EntityUtils.toString(entity,encoding):null;
	}

	/**
	 * The returned stream reads straight from the response, so the caller has to read and close
	 * it.
	 */
	public static InputStream getStream(String url, ArrayList<BasicNameValuePair> params, int method) throws IOException{
		org.apache.http.HttpEntity entity = getEntity(url, params, method);
		return entity!=null?entity.getContent():null;
	}

	/**
	 * 网络是否连接
	 * @param context
	 * @return
	 */
	public static boolean isConnectInternet(Context context){
		// True only when there is an active network and it reports itself available. No active
		// network gives false.
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net=cm.getActiveNetworkInfo();
		if(net!=null){
			return net.isAvailable();
		}
		return false;
	}

	/**
	 * 判断当前网是是否可用
	 * @param context
	 * @return
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Same test as isConnectInternet, but it asks the ConnectivityManager for the active
		// network twice.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * 判断wifi是否可用
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks whether the Wi-Fi network is connected, not merely available.
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
