/*
 * Lazily creates one shared AsyncHttpClient with a 60-second timeout; clearHttpClient shuts it
 * down so the next client() call builds a new one.
 */
package com.talmetra.scanner.net;

import com.loopj.android.http.AsyncHttpClient;

public class BaseHttp {

	private static AsyncHttpClient asyncClient;

	/**
	 * In milliseconds: 60000 is 60 seconds.
	 */
	private static final int HTTP_TIME_OUT = 60000;

	public static AsyncHttpClient client() {
		if (asyncClient == null) {
			asyncClient = new AsyncHttpClient();
			asyncClient.setTimeout(HTTP_TIME_OUT);
			return asyncClient;
		} else {
			return asyncClient;
		}
	}

	/**
	 * Shuts down the connection manager when present, then nulls the field so client() makes a
	 * fresh instance.
	 */
	public static void clearHttpClient() {
		if (asyncClient != null
				&& asyncClient.getHttpClient().getConnectionManager() != null) {
			asyncClient.getHttpClient().getConnectionManager().shutdown();
		}
		BaseHttp.asyncClient = null;
	}
	
}
