/*
 * Response object that adds a list of Menu items to what ErrorCode carries, and the list stays
 * null until setDatas is called.
 */
package com.talmetra.xueban.entity;

import com.talmetra.model.ErrorCode;

import java.util.ArrayList;

public class MenuBack extends ErrorCode {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<Menu> datas;

	public ArrayList<Menu> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Menu> datas) {
		this.datas = datas;
	}

}
