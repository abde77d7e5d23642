/*
 * Sends a GET to PoemServlet with oprator "5" and the given poem ID as "id". The response reaches
 * the caller only through the handler it passes in.
 */
package com.talmetra.arena.controller;

import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class PoemController {

	public void getTodayPoem(AsyncHttpResponseHandler handler,int P_ID) {
		String url = "http://api.arena-host.example:8080/ilesson-service/PoemServlet";
		RequestParams params = new RequestParams();
		params.put("oprator", "5");
		params.put("id", P_ID +"");
		BaseHttp.client().get(url, params, handler);
	}
	

}
