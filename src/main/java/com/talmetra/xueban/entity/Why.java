/*
 * Read-only values. The question and the answer each have a matching recording field, while the
 * three choices and the image have none. All fields stay null unless filled from outside the
 * class.
 */
package com.talmetra.xueban.entity;

/**
 * One "why" question with its three choices (A, B, C), the answer, their recordings and a picture.
 */
public class Why {
	private String question;
	private String question_mp3;
	private String answer;
	private String answer_mp3;
	private String image;
	private String itemA;
	private String itemB;
	private String itemC;

	public String getQuestion() {
		return question;
	}

	public String getQuestion_mp3() {
		return question_mp3;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnswer_mp3() {
		return answer_mp3;
	}

	public String getImage() {
		return image;
	}

	public String getItemA() {
		return itemA;
	}

	public String getItemB() {
		return itemB;
	}

	public String getItemC() {
		return itemC;
	}
}
