/*
 * Builds the requests for question sets and leaderboards. Each method fills a RequestParams,
 * turning its int arguments into strings, and issues a GET through BaseHttp.client(). The call
 * returns at once, and the response reaches only the caller's handler. The methods share no state,
 * so they may be called in any order.
 */
package com.talmetra.arena.controller;

import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class QuestionController {

	public void fetchCDayQuestions(AsyncHttpResponseHandler handler,
			int subjectID) {

		String url = "http://api.arena-host.example:8080/ilesson-lei/servlet/GetCDayServlet";
		RequestParams params = new RequestParams();
		params.put("subjectID", subjectID + "");
		BaseHttp.client().get(url, params, handler);
	}
	
	public void fetchCDayAllSubject(AsyncHttpResponseHandler handler) {
		
		String url = "http://api.arena-host.example:8080/ilesson-lei/servlet/GetAllCanDoServlet";
		// Passing null params sends a bare request with no query fields.
		BaseHttp.client().get(url, null, handler);
	}

	public void loadQuesiontByParams(AsyncHttpResponseHandler handler,
			int subjectID, int grade, int volumn) {
		String url = "http://api.arena-host.example:8080/ilesson-service/QuestionServlet";
		RequestParams params = new RequestParams();
		params.put("oprator", "4");
		params.put("subject", subjectID + "");
		params.put("grade", grade + "");
		// This servlet gets the key spelled "volumn", while both TopServlet calls send "volume";
		// each spelling has to match what its own servlet reads.
		params.put("volumn", volumn + "");
		BaseHttp.client().get(url, params, handler);
	}

	public void getUserTop(AsyncHttpResponseHandler handler, int subject,
			int grade, int volume, int topNum) {

		String url = "http://api.arena-host.example:8080/ilesson-service/TopServlet";
		RequestParams params = new RequestParams();
		params.put("oprator", "2");
		params.put("subject", subject + "");
		params.put("grade", grade + "");
		params.put("volume", volume + "");
		// topNum goes out under "user", the same key submitUserScore uses for a user ID. The two
		// TopServlet calls differ only by oprator, 2 here, and by their other fields.
		params.put("user", topNum + "");
		BaseHttp.client().get(url, params, handler);

	}
	
	public void submitUserScore(AsyncHttpResponseHandler handler, int subject,
			int grade, int volume, int userID, long time, int score) {

		String url = "http://api.arena-host.example:8080/ilesson-service/TopServlet";
		RequestParams params = new RequestParams();
		// The score, time and user ID travel as query fields of a GET, as in every call here, with
		// oprator "1" against "2" in getUserTop.
		params.put("oprator", "1");
		params.put("subject", subject + "");
		params.put("grade", grade + "");
		params.put("volume", volume + "");
		params.put("time", time + "");
		params.put("user", userID + "");
		params.put("score", score + "");
		BaseHttp.client().get(url, params, handler);

	}

}
