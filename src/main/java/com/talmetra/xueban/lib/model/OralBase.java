/*
 * Response holder that pairs a list of Oral items with the fields it inherits from ErrorCode.
 */
package com.talmetra.xueban.lib.model;

import com.talmetra.scanner.model.ErrorCode;

import java.util.List;

public class OralBase extends ErrorCode {
	private List<Oral> datas;

	public List<Oral> getDatas() {
		return datas;
	}

	public void setDatas(List<Oral> datas) {
		this.datas = datas;
	}
}
