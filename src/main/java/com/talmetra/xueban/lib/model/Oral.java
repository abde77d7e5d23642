/*
 * A read-only exercise. Its three texts (question, question_zh and answer) each pair with a voice
 * field for the recording, and grade is a number. All fields keep 0 or null unless filled from
 * outside the class.
 */
package com.talmetra.xueban.lib.model;

/**
 * One oral English exercise (KouYuServlet): its grade, the question in English and Chinese and the
 * answer, each with its recording.
 */
public class Oral {
	private int grade;
	private String question;
	private String question_voice;
	private String question_zh;
	private String question_zh_voice;
	private String answer;
	private String answer_voice;

	public int getGrade() {
		return grade;
	}

	public String getQuestion() {
		return question;
	}

	public String getQuestion_voice() {
		return question_voice;
	}

	public String getQuestion_zh() {
		return question_zh;
	}

	public String getQuestion_zh_voice() {
		return question_zh_voice;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnswer_voice() {
		return answer_voice;
	}
}
