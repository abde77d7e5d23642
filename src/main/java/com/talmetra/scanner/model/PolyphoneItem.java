/*
 * One reading tile. pinYin, word and voice are read-only, and selected is the only state that
 * changes, through setSelected.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * One reading of a polyphonic character: its pinyin, a word that uses it and the word's voice;
 * selected marks a tile the player has picked.
 */
public class PolyphoneItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String pinYin;
	private String word;
	private String voice;
	/**
	 * Stays false until setSelected is called, so a freshly parsed tile is unpicked.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getWord() {
		return word;
	}

	public String getVoice() {
		return voice;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
