/*
 * Read-only pair with no setters on any field. question and answer are plain strings, and voice
 * names a single clip for the pair.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A synonym or antonym pair: the word asked, its partner and the voice that reads the pair.
 */
public class Opposite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String question;
	private String answer;
	private String voice;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getVoice() {
		return voice;
	}
}
