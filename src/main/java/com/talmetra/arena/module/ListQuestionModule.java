/*
 * Response model for a question list: inherited errorCode plus parsed questions, null when none
 * arrived.
 */
package com.talmetra.arena.module;

import java.util.List;

public class ListQuestionModule extends BaseModule{
	/** 题目列表  */
	private List<Question> mList;

	public List<Question> getmList() {
		return mList;
	}

	public void setmList(List<Question> mList) {
		this.mList = mList;
	}
	

}
