/*
 * Result wrapper that holds a list of WordMenuData along with its own errorCode and errorString
 * fields. It declares these fields itself instead of extending ErrorCode as MenuBack does, and
 * errorCode reads 0 until it is set.
 */
package com.talmetra.xueban.entity;

import java.util.List;

public class WordResBase {

	private List<WordMenuData> datas;

	private int errorCode;

	private String errorString;

	public void setDatas(List<WordMenuData> datas) {
		this.datas = datas;
	}

	public List<WordMenuData> getDatas() {
		return datas;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	public String getErrorString() {
		return errorString;
	}

}
