/*
 * Getters only; errorCode defaults to 0, the success value, so an unfilled instance reads as
 * success with null datas.
 */
package com.talmetra.xueban.entity;

import java.util.List;

/**
 * AutoServlet's reply: errorCode 0 with the items to play.
 */
public class AutoContentBase {
	private int errorCode;
	private List<AutoContent> datas;

	public int getErrorCode() {
		return errorCode;
	}

	public List<AutoContent> getDatas() {
		return datas;
	}
}
