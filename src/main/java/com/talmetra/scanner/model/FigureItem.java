/*
 * Holds one tile of the word-building drill. The constructor fixes id, word and voice, and only
 * the selected flag changes afterwards, through setSelected.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A word of the word-building drill (or one character of it, as the fragment splits them), with
 * its voice; selected marks a tile the player has picked.
 */
public class FigureItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String word;
	private String voice;
	/**
	 * Starts false because the constructor never sets it, so a new tile is unpicked.
	 */
	private boolean selected;

	public FigureItem(int id, String word, String voice) {
		this.id = id;
		this.word = word;
		this.voice = voice;
	}

	public int getId() {
		return id;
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
