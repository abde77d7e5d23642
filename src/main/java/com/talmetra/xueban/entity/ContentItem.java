/*
 * An immutable row whose three values are fixed by the constructor. Nothing checks them, so a text
 * row may carry a null imgUrl and a picture row a null text.
 */
package com.talmetra.xueban.entity;

/**
 * One row of a story or poem page: a text (type 1) or a picture (type 0).
 */
public class ContentItem {
	private final int type;
	private final String text;
	private final String imgUrl;

	public ContentItem(int type, String text, String imgUrl) {
		this.type = type;
		this.text = text;
		this.imgUrl = imgUrl;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
