/*
 * Serializable pair of a score and a rank number, with plain getters and setters and no parsing or
 * other logic.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * 排行榜模版
 */
public class TopModel implements Serializable, Cloneable {

	private int score;
	private int topNum;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getTopNum() {
		return topNum;
	}

	public void setTopNum(int topNum) {
		this.topNum = topNum;
	}

}
