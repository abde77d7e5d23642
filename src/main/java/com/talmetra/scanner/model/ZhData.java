/*
 * ErrorCode result tagging a ChapterData list with one of four Type values, both null until set.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

public class ZhData extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private Type type;
	private ArrayList<ChapterData> datas;
	
	/**
	 * Constant names are lowercase, so their name() strings are similar, analyze, polyphone and
	 * figure.
	 */
	public static enum Type {
		similar, analyze, polyphone, figure
	}
	
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public ArrayList<ChapterData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<ChapterData> datas) {
		this.datas = datas;
	}

}
