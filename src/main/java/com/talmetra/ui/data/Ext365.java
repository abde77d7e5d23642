/*
 * Read-only essay. index is an int, title and content are plain text, and image and voice are
 * strings that are loaded elsewhere.
 */
package com.talmetra.ui.data;

/**
 * One daily essay (Ext365Servlet): its number of the year, title, text, picture and reading.
 */
public class Ext365 {
	private int index;
	private String title;
	private String content;
	private String image;
	private String voice;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getVoice() {
		return voice;
	}
}
