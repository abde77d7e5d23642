/*
 * Holds a list of AnimalData entries behind a plain getter and setter pair, storing whatever list
 * reference is passed in.
 */
package com.talmetra.ui.data;

import java.util.List;

public class AnimalBase {
	private List<AnimalData> datas;

	public List<AnimalData> getDatas() {
		return datas;
	}

	public void setDatas(List<AnimalData> datas) {
		this.datas = datas;
	}

	
	
}
