/*
 * Serializable chapter entry holding a chapter index, its name and the ZhBookListenItem list it
 * owns; ZhBookExtra gathers these in its listens list.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhBookExtraListen implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero until set; the accessor spells it getChapterindex with a lowercase i, unlike
	 * getChapterName.
	 */
	private int chapterindex;
	private String chapterName;
	private ArrayList<ZhBookListenItem> items;
	
	
	public int getChapterindex() {
		return chapterindex;
	}

	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}

	public String getChapterName() {
		return chapterName;
	}
	
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	
	public ArrayList<ZhBookListenItem> getItems() {
		return items;
	}
	
	public void setItems(ArrayList<ZhBookListenItem> items) {
		this.items = items;
	}
	
	
	
}
