/*
 * Serializable leaderboard row. Rank, user name, score and seconds taken are read back for
 * display, while the record, subject, grade and volume ids and the date are only set.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * 排行榜的一行
 */
public class UserTopModel implements Serializable {

	private int id;
	private int userID;
	private String name;
	private int subjectId;
	private int gradeID;
	private int volume;
	/** 提交日期 */
	private String time;
	/** 名次 */
	private int top;
	private int userScore;
	/** 答题用时（秒） */
	private long userTime;

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the rank as it was set; TopAdapter shows it as 第N名, so 3 becomes 第3名.
	 */
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	/**
	 * Returns the seconds as a long, and TopAdapter prints them with a 秒 suffix.
	 */
	public long getUserTime() {
		return userTime;
	}

	public void setUserTime(long userTime) {
		this.userTime = userTime;
	}
}
