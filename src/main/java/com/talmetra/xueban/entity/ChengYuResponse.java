/*
 * Response holding a list of ChengYu records on top of the error code fields from ErrorCode;
 * toString appends the parent's text after the list.
 */
package com.talmetra.xueban.entity;

import com.talmetra.scanner.model.ErrorCode;

import java.util.ArrayList;

public class ChengYuResponse extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private ArrayList<ChengYu> datas;

	public ArrayList<ChengYu> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ChengYu> datas) {
		this.datas = datas;
	}

	@Override
	public String toString() {
		return "ChengYuResponse [datas=" + datas + ", toString()="
				+ super.toString() + "]";
	}
	
}
