package com.talmetra.scanner.net;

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
 * 网络请求工具类
 * 
 * 
 */
public class HTTPTool {

	//设置连接超时和请求超时
	private static final int REQUEST_TIMEOUT = 5*1000;
	/**
	 * Connect and read timeouts are both 5000 ms.
	 */
	private static final int SO_TIMEOUT = 5*1000;
		
	/**
	 * Values for the type argument. A type that is neither leaves the request null before execute
	 * is called.
	 */
	public static final int GET = 0;
	public static final int POST = 1;

	/**
	 * 获取HttpEntity
	 * @param Url 接口地址
	 * @param params 请求参数
	 * @param type 请求类型
	 * @return HttpEntity
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpEntity getEntity(String Url, ArrayList<BasicNameValuePair> params, int type)
			throws ClientProtocolException, IOException {
		HttpEntity entity = null;
		HttpUriRequest request = null;
		//初始化超时时间
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		// Each call builds a new DefaultHttpClient, so no connections are shared between calls.
		HttpClient client = new DefaultHttpClient(httpParameters);  
		
		StringBuilder url = new StringBuilder(Url);

		switch (type) {
		case GET: {
			// Names and values are URL encoded as UTF-8, like the POST branch. For a=1
			// and b=2 the url ends in "?a=1&b=2"; the loop adds a trailing '&' and the next line
			// removes it.
			if (params != null && !params.isEmpty()) {
				url.append('?');
				for (BasicNameValuePair pair : params) {
					url.append(URLEncoder.encode(pair.getName(), "utf-8"));
					url.append('=');
					url.append(URLEncoder.encode(String.valueOf(pair.getValue()), "utf-8"));
					url.append('&');
				}
				url.deleteCharAt(url.length() - 1);
			}

			request = new HttpGet(url.toString());
			break;
		}

		case POST: {
			// POST sends to the bare Url; the parameters go into a UTF-8 form body, and the body
			// is omitted when params is null.
			request = new HttpPost(Url);
			if (params != null) {
				UrlEncodedFormEntity form = new UrlEncodedFormEntity(params,
						"utf-8");
				((HttpPost) request).setEntity(form);
			}
			break;
		}
		}
		
		HttpResponse response = client.execute(request);
		response.getHeaders("content-length");

		// 服务器返回状态(200为成功)
		int statecode = response.getStatusLine().getStatusCode();

		// Any status other than 200, redirects included, returns null with the body unread.
		if (statecode == 200) {
			entity = response.getEntity();
		}

		return entity;
	}
	
	/**
	 * 获取服务器响应字节数组形式
	 * 
	 * @param Url
	 *            接口地址
	 * @param params
	 *            请求参数
	 * @param type
	 *            请求类型
	 * @return 服务器响应字节数组形式
	 * @throws IOException 
	 */
	public static byte[] getBytes(String Url, ArrayList<BasicNameValuePair> params, int type)
			throws IOException {
		// Returns null when getEntity gives no entity, that is, on any status other than 200.
		byte[] bytes = null;
		
		HttpEntity entity = getEntity(Url, params, type);
		if (entity != null) {
			bytes = EntityUtils.toByteArray(entity);
		}

		return bytes;
	}
	
	/**
	 * 获取服务器响应字符串类型
	 * 
	 * @param Url
	 *            接口地址
	 * @param params
	 *            请求参数
	 * @param type
	 *            请求类型
	 * @return 服务器响应字符串类型
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public static String getString(String Url, ArrayList<BasicNameValuePair> params,
			int type) throws ParseException, IOException {
		String content = null;

		HttpEntity entity = getEntity(Url, params, type);
		if (entity != null) {
			// Decodes with the charset from the response headers, or the library default when none
			// is given.
			content = EntityUtils.toString(entity);
		}

		return content;
	}
	
	/**
	 * 获取服务器响应字符串类型
	 * 
	 * @param Url
	 *            接口地址
	 * @param params
	 *            请求参数
	 * @param type
	 *            请求类型
	 * @return 服务器响应字符串类型
	 * @throws IOException 
	 */
	public static String getString(String Url, ArrayList<BasicNameValuePair> params,
			int type, String encode) throws IOException {
		// The same as the three-argument form, except that encode is the charset used when the
		// response does not declare one.
		String content = null;

		HttpEntity entity = getEntity(Url, params, type);
		if (entity != null) {
			content = EntityUtils.toString(entity, encode);
		}

		return content;
	}


	/**
	 * 获取服务器响应输入流信息
	 * 
	 * @param Url
	 *            接口地址
	 * @param params
	 *            请求参数
	 * @param type
	 *            请求类型
	 * @return 获取服务器响应输入流信息
	 * @throws IOException
	 */
	public static InputStream getStream(final String Url, final ArrayList<BasicNameValuePair> params,
			final int type) throws IOException {
		
		InputStream in = null;

		HttpEntity entity = getEntity(Url, params, type);

		// The caller owns the returned stream and must close it; null means the status was not
		// 200.
		if (entity != null) {
			in = entity.getContent();
		}

		return in;
	}
	
	/**
	 * 判断网络是否已联接
	 */
	public static boolean isConnectInternet(Context ctx) {
		boolean isConnect = false;
		ConnectivityManager conn = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and then this returns false.
		NetworkInfo net = conn.getActiveNetworkInfo();

		if (net != null) {
			isConnect = net.isAvailable();
		}

		return isConnect;
	}
	
	/**
	 * 判断wifi 是否连接
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isConnect = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			isConnect = true;
		}

		return isConnect;
	}
	
	/**
	 * 判断网络是否已联接
	 */
	public static boolean isOpenNetwork(Context c) {
		ConnectivityManager connManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			// Calls getActiveNetworkInfo twice, so the network can drop between the null check and
			// this line.
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

}
