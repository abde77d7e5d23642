/*
 * Serializable record of four strings, two content fields and two voice fields, each pair split by
 * an _en and _zh suffix; values are kept exactly as given, with no path added as Paragraph and
 * Page do.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

public class Detail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content_en, content_zh;
	private String voice_en, voice_zh;
	
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public Detail() {
		super();
	}

	/**
	 * Assigns in the order content_en, content_zh, voice_en, voice_zh; all four are String, so
	 * swapped arguments still compile.
	 */
	public Detail(String content_en, String content_zh, String voice_en,
			String voice_zh) {
		super();
		this.content_en = content_en;
		this.content_zh = content_zh;
		this.voice_en = voice_en;
		this.voice_zh = voice_zh;
	}

	public String getContent_en() {
		return content_en;
	}
	
	public void setContent_en(String content_en) {
		this.content_en = content_en;
	}
	
	public String getContent_zh() {
		return content_zh;
	}
	
	public void setContent_zh(String content_zh) {
		this.content_zh = content_zh;
	}
	
	public String getVoice_en() {
		return voice_en;
	}
	
	public void setVoice_en(String voice_en) {
		this.voice_en = voice_en;
	}
	
	public String getVoice_zh() {
		return voice_zh;
	}
	
	public void setVoice_zh(String voice_zh) {
		this.voice_zh = voice_zh;
	}

	@Override
	public String toString() {
		return "Detail [content_en=" + content_en + ", content_zh="
				+ content_zh + ", voice_en=" + voice_en + ", voice_zh="
				+ voice_zh + "]";
	}
	
	
}
