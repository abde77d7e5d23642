/*
 * Serializable question record holding a position, the question text and an Answers object, all
 * stored as given.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

public class Practice implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String question;
	private Answers anwers;
	
	
	
	public Practice() {
		super();
	}
	
	/**
	 * Assigns the three fields directly; the Answers reference is kept, so later changes to that
	 * object show through getAnwers.
	 */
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

	/**
	 * Output starts with "ReaderVoicePractice [", and the anwers part comes from the Answers
	 * object's own toString.
	 */
	@Override
	public String toString() {
		return "ReaderVoicePractice [index=" + index + ", question="
				+ question + ", anwers=" + anwers + "]";
	}
	
	
}
