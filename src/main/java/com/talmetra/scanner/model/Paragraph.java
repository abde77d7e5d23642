/*
 * Serializable paragraph with a position, text and a voice path; both constructors and setVoice
 * turn a bare name into that path, while getVoice returns the full path.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

public class Paragraph implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String content;
	private String voice;
	
	public Paragraph() {
	}
	
	/**
	 * For voiceName "a1" the voice becomes "voice/a1.mp3"; index stays 0 in this form.
	 */
	public Paragraph(String voiceName, String content) {
		this.voice = "voice/" + voiceName + ".mp3";
		this.content = content;
	}
	
	public Paragraph(int index, String voiceName, String content) {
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
	 * Same "voice/" + name + ".mp3" rule as the constructors, so feeding getVoice back in nests
	 * the prefix.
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
