/*
 * Holds one paragraph of text with its number and the relative path of its voice clip.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Paragraph implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private String voice;
	private String content;

	public Paragraph() {
		super();
	}

	/**
	 * Turns a bare name into a path, as setVoice does: "s1" becomes "voice/s1.mp3"; index stays 0.
	 */
	public Paragraph(String voiceName, String content) {
		super();
		this.voice = "voice/" + voiceName + ".mp3";
		this.content = content;
	}

	public Paragraph(int index, String voiceName, String content) {
		super();
		this.index = index;
		this.voice = "voice/" + voiceName + ".mp3";
		this.content = content;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getVoice() {
		return voice;
	}

	/**
	 * Expects a bare name, because a value already holding the prefix or extension is wrapped
	 * again. The no-argument constructor leaves voice null until this is called.
	 */
	public void setVoice(String voiceName) {
		this.voice = "voice/" + voiceName + ".mp3";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "Paragraph [index=" + index + ", voice=" + voice + ", content="
				+ content + "]";
	}

}
