/*
 * Generic over the row type, with getters only. datas stays null if the reply had no list.
 */
package com.talmetra.ui.data;

import java.util.ArrayList;

/**
 * A list reply of the data manager's servlets: errorCode 0 with its datas.
 */
public class ListBack<T> {
	private int errorCode;
	private ArrayList<T> datas;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<T> getDatas() {
		return datas;
	}
}
