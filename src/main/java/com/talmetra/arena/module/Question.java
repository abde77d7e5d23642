/*
 * Plain question record holding a stem, four options, an explanation and an answer letter; id and
 * note are only set and never read back.
 */
package com.talmetra.arena.module;

/**
 * 擂台题目；GetCDayServlet 的 JSON 以这些字段名为键
 */
public class Question {

	private int id;
	/** 题干 */
	private String content;
	private String itemA;
	private String itemB;
	private String itemC;
	private String itemD;
	/** 解析 */
	private String note;
	/** 正确选项："A"～"D" */
	private String itemAnswer;

	/**
	 * Returns the stem stored in content. The getter and field names differ, so code that looks
	 * for getContent will not find it.
	 */
	public String getQuestionDetail() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemA() {
		return itemA;
	}

	public void setItemA(String itemA) {
		this.itemA = itemA;
	}

	public String getItemB() {
		return itemB;
	}

	public void setItemB(String itemB) {
		this.itemB = itemB;
	}

	public String getItemC() {
		return itemC;
	}

	public void setItemC(String itemC) {
		this.itemC = itemC;
	}

	public String getItemD() {
		return itemD;
	}

	public void setItemD(String itemD) {
		this.itemD = itemD;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Returns the answer letter without any check.
	 */
	public String getItemAnswer() {
		return itemAnswer;
	}

	public void setItemAnswer(String itemAnswer) {
		this.itemAnswer = itemAnswer;
	}
}
