/*
 * Sends user registration requests. checkUserReg sends only a registration code, while UserReg
 * sends a UserModule's name and code to a second servlet. Both are GETs whose outcome arrives only
 * through the caller's handler.
 */
package com.talmetra.arena.controller;

import com.talmetra.arena.module.UserModule;
import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserController {

	public void checkUserReg(String regCode, AsyncHttpResponseHandler handler) {
		String url = "http://api.arena-host.example:8080/ilesson-lei/servlet/CheckUserRegServlet";
		RequestParams params = new RequestParams();
		params.put("regCode", regCode);
		BaseHttp.client().get(url, params, handler);
	}
	
	public void UserReg(UserModule user, AsyncHttpResponseHandler handler) {
		String url = "http://api.arena-host.example:8080/ilesson-lei/servlet/UserRegServlet";
		RequestParams params = new RequestParams();
		params.put("userName", user.getUserName());
		params.put("regCode", user.getUserRegCode());
		BaseHttp.client().get(url, params, handler);
	}

}
