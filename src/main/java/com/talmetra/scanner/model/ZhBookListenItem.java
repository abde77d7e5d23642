/*
 * One dictation entry. Its three strings have getters and setters. The two flags have no accessors
 * and are set directly on the public fields; both are false until then.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A dictation item: the word read out (qustion), its written answer and voice; selected marks an
 * item that has been played, answer_selected an answer marked wrong.
 */
public class ZhBookListenItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qustion;
	private String answer;
	private String voice;
	/**
	 * Public and false by default. It is written straight to the field, not through a setter.
	 */
	public boolean selected;
	public boolean answer_selected;

	public String getQustion() {
		return qustion;
	}

	public void setQustion(String qustion) {
		this.qustion = qustion;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}
}
