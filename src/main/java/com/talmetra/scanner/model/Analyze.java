/*
 * Read-only record filled from a reply; the voice fields hold references to the audio for the
 * question and for the answer.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A sentence-analysis item: the question, its answer and the voice of each.
 */
public class Analyze implements Serializable {
	private static final long serialVersionUID = 1L;
	private String question;
	private String answer;
	private String questionVoice;
	private String answerVoice;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getQuestionVoice() {
		return questionVoice;
	}

	public String getAnswerVoice() {
		return answerVoice;
	}
}
