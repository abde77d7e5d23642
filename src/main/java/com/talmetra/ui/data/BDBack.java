/*
 * Extends ErrorCode with a list of BD entries, so one object carries the error fields and the
 * result list together.
 */
package com.talmetra.ui.data;

import com.talmetra.scanner.model.ErrorCode;

import java.util.ArrayList;

public class BDBack extends ErrorCode {
	private static final long serialVersionUID = 1L;
	
	private ArrayList<BD> datas;

	public ArrayList<BD> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<BD> datas) {
		this.datas = datas;
	}

}
