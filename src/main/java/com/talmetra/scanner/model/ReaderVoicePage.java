/*
 * Built through setters as a config.xml page is read. index and txt can be set but have no
 * getters, while image and voice can be read back.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A page of a picture book (config.xml): its number, image, text and voice file.
 */
public class ReaderVoicePage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String image;
	private String txt;
	private String voice;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}
}
