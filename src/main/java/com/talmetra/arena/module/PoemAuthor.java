/*
 * Serializable poet record with id, name and life story; only the story can be read back, because
 * id and name have setters only.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * 诗人信息
 */
public class PoemAuthor implements Serializable {

	private int id;
	private String name;
	/** 生平 */
	private String resume;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}
}
