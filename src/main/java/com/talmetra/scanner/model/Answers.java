/*
 * Has setters as well as getters, so a question can be built in code as well as parsed.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * The choices of a picture-book quiz question: the letters offered (item, e.g. "ABCD"), the
 * correct letter and the text of choices A to D.
 */
public class Answers implements Serializable {
	private static final long serialVersionUID = 1L;
	private String item;
	/**
	 * Should be one of the letters in item. Each letter maps to answer_a through answer_d in
	 * order: A gives answer_a and D gives answer_d.
	 */
	private String correct;
	private String answer_a;
	private String answer_b;
	private String answer_c;
	private String answer_d;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public String getAnswer_a() {
		return answer_a;
	}

	public void setAnswer_a(String answer_a) {
		this.answer_a = answer_a;
	}

	public String getAnswer_b() {
		return answer_b;
	}

	public void setAnswer_b(String answer_b) {
		this.answer_b = answer_b;
	}

	public String getAnswer_c() {
		return answer_c;
	}

	public void setAnswer_c(String answer_c) {
		this.answer_c = answer_c;
	}

	public String getAnswer_d() {
		return answer_d;
	}

	public void setAnswer_d(String answer_d) {
		this.answer_d = answer_d;
	}
}
