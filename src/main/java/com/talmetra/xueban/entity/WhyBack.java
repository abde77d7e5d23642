/*
 * Getters only; errorCode defaults to 0, the success value, and datas is a list of string maps
 * that is null when unfilled.
 */
package com.talmetra.xueban.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * WhyServlet's reply: errorCode 0 with question-to-answer pairs.
 */
public class WhyBack {
	private int errorCode;
	private ArrayList<HashMap<String, String>> datas;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<HashMap<String, String>> getDatas() {
		return datas;
	}
}
