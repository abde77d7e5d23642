/*
 * One drill word. The constructor fixes id, content and voice, and state is the only field that
 * changes, through setState.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * One word of a synonym/antonym drill: its text, its voice path and a selection state.
 */
public class MyString implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String content;
	private String voice;
	/**
	 * Starts at 0 because the constructor leaves it unset. Its other values are whatever the drill
	 * passes to setState.
	 */
	private int state;

	public MyString(int id, String content, String voice) {
		this.id = id;
		this.content = content;
		this.voice = voice;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getVoice() {
		return voice;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
