/*
 * Holds one generated arithmetic question: its display text ending in "=" and its integer answer.
 */
package com.talmetra.game.caculator;

public class CaculatorModel {

	private String mSubject;
	private int mAnswer;

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public int getmAnswer() {
		return mAnswer;
	}

	public void setmAnswer(int mAnswer) {
		this.mAnswer = mAnswer;
	}

}
