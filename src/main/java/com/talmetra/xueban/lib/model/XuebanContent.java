/*
 * A read-only item of five values: id and name identify it, voice and image give its recording and
 * picture, and bak holds extra text.
 */
package com.talmetra.xueban.lib.model;

/**
 * One content item (XuebanServlet ?id=, or the items of types 11 and 12): its recording, picture
 * and extra text (bak).
 */
public class XuebanContent {
	private int id;
	private String name;
	private String voice;
	private String image;
	private String bak;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVoice() {
		return voice;
	}

	public String getImage() {
		return image;
	}

	public String getBak() {
		return bak;
	}
}
