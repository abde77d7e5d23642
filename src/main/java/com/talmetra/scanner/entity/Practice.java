/*
 * Holds one practice item: its number, the question text and an Answers object, all serializable
 * together.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Practice implements Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private String question;
	private Answers anwers;

	public Practice() {
		super();
	}

	public Practice(int index, String question, Answers anwers) {
		super();
		this.index = index;
		this.question = question;
		this.anwers = anwers;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public Answers getAnwers() {
		return anwers;
	}

	public void setAnwers(Answers anwers) {
		this.anwers = anwers;
	}

	@Override
	public String toString() {
		// The label printed here is ReaderVoicePractice, not the class name, and the anwers part
		// comes from the Answers type's own toString.
		return "ReaderVoicePractice [index=" + index + ", question=" + question
				+ ", anwers=" + anwers + "]";
	}

}
