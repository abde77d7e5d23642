package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * ErrorCode result carrying a list of MathVideo entries with their "/mv/" URLs; the list stays
 * null until setDatas.
 */
public class MathsVideoData extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private ArrayList<MathVideo> datas;
	public ArrayList<MathVideo> getDatas() {
		return datas;
	}
	public void setDatas(ArrayList<MathVideo> datas) {
		this.datas = datas;
	}
	
}
