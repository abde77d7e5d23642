/*
 * Leaderboard response model: inherited errorCode plus user rank entries, whose list stays null on
 * failure or an empty "tops" array.
 */
package com.talmetra.arena.module;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜总模版
 */
public class ListTopModel extends BaseModule implements  Serializable,Cloneable{
	//用户列表
	private List<UserTopModel> mList;
	public List<UserTopModel> getmList() {
		return mList;
	}
	public void setmList(List<UserTopModel> mList) {
		this.mList = mList;
	}
}
