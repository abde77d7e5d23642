/*
 * Serializable multiple-choice question tied to a poem, holding the stem, four option texts and
 * the answer letter; id and poem_Id can only be set.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * 古诗的一道题
 */
public class PoemQuestion implements Serializable {

	/**
	 * No method here reads the ids back.
	 */
	private int id;
	private int poem_Id;
	private String question_content;
	private String item_a;
	private String item_b;
	private String item_c;
	private String item_d;
	/** 正确选项："A"～"D" */
	private String answer;

	public void setId(int id) {
		this.id = id;
	}

	public void setPoem_Id(int poem_Id) {
		this.poem_Id = poem_Id;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	/**
	 * The option getters return the raw strings, and an option that was never set stays null.
	 */
	public String getItem_a() {
		return item_a;
	}

	public void setItem_a(String item_a) {
		this.item_a = item_a;
	}

	public String getItem_b() {
		return item_b;
	}

	public void setItem_b(String item_b) {
		this.item_b = item_b;
	}

	public String getItem_c() {
		return item_c;
	}

	public void setItem_c(String item_c) {
		this.item_c = item_c;
	}

	public String getItem_d() {
		return item_d;
	}

	public void setItem_d(String item_d) {
		this.item_d = item_d;
	}

	/**
	 * Returns the letter exactly as it was set, with no case folding or range check.
	 */
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
