/*
 * Holds six values with getters only and no setters or constructor, so each field stays 0 or null
 * unless filled from outside the class. The tips fields and the content fields form two matching
 * type, text and url triples.
 */
package com.talmetra.xueban.entity;

/**
 * One item the bear plays by itself after a quiet while (AutoServlet): a tip that announces it
 * and the content, each spoken by TTS (type 0, from the text) or played from its address.
 */
public class AutoContent {
	private int tipsType;
	private String tipsContent;
	private String tipsUrl;
	private int contentType;
	private String content;
	private String contentUrl;

	public int getTipsType() {
		return tipsType;
	}

	public String getTipsContent() {
		return tipsContent;
	}

	public String getTipsUrl() {
		return tipsUrl;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public String getContentUrl() {
		return contentUrl;
	}
}
