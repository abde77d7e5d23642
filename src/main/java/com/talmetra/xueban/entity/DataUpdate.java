/*
 * Getters only; error defaults to 0, the success value, so an unfilled instance looks successful
 * with null data.
 */
package com.talmetra.xueban.entity;

import java.util.List;

/**
 * listUpdate.json: error 0 with the data version of each kind of cached content.
 */
public class DataUpdate {
	private int error;
	private List<DataVersion> data;

	public int getError() {
		return error;
	}

	public List<DataVersion> getData() {
		return data;
	}
}
