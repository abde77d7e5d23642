package com.talmetra.xueban.shop;

/**
 * One tab of a paged screen: its position and title.
 */
public class NewsClassify {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
