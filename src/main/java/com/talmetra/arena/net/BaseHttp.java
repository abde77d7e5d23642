/*
 * Keeps one lazily created shared AsyncHttpClient with a 60-second timeout; clearHttpClient shuts
 * its connection manager down and drops the reference, so the next client() call builds a fresh
 * one.
 */
package com.talmetra.arena.net;

import com.loopj.android.http.AsyncHttpClient;

public class BaseHttp {
	private static final int HTTP_TIME_OUT = 60 * 1000;
	private static AsyncHttpClient asyncClient;

	public static AsyncHttpClient client() {
		if (asyncClient == null) {
			asyncClient = new AsyncHttpClient();
			asyncClient.setTimeout(HTTP_TIME_OUT);
		}
		return asyncClient;
	}
	
	public static void clearHttpClient() {
		if (asyncClient != null && asyncClient.getHttpClient().getConnectionManager() != null) {
			asyncClient.getHttpClient().getConnectionManager().shutdown();
		}
		asyncClient = null;
	}
	
}
