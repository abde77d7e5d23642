/*
 * Sends GET requests to three servlets through one shared async client, each with a single integer
 * parameter, and delivers the results to the caller's handler.
 */
package com.talmetra.reader.client.controller;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Requests to the FastReaderManager server: a book's units, one unit with its exercises, a unit's
 * exercises.
 */
public class ReaderController {
	private static final String SERVER = "http://api.tutorapp.example:8080/FastReaderManager/";
	/**
	 * The client is static, so every controller instance shares one client and its settings.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public void getBookUnits(int bookID, AsyncHttpResponseHandler handler) {
		get("SelectUnitListServlet", "bookID", bookID, handler);
	}

	public void getFastReaderByID(int id, AsyncHttpResponseHandler handler) {
		get("SelectFastReaderByIDServlet", "id", id, handler);
	}

	public void getUnitExcises(int unitID, AsyncHttpResponseHandler handler) {
		get("SelectExciseListServlet", "unitID", unitID, handler);
	}

	private void get(String servlet, String key, int value, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Sends the integer as decimal text, so bookID 12 becomes bookID=12 in the query.
		params.put(key, value + "");
		client.get(SERVER + servlet, params, handler);
	}
}
