/*
 * Serializable poem record. Content, reading audio, notes and translation can be read back, while
 * id, author, title, poemcol and subject_id are only ever set.
 */
package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * 古诗主体
 */
public class PoemBody implements Serializable {

	private int id;
	private String author;
	private String title;
	/** HTML */
	private String content;
	/** 朗读 mp3 的完整地址 */
	private String music;
	/**
	 * Notes and translation are plain strings and stay null until they are set.
	 */
	private String notes;
	private String translation;
	private int poemcol;
	private int subject_id;

	public void setId(int id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the audio address unchanged, with no base address added here.
	 */
	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public void setPoemcol(int poemcol) {
		this.poemcol = poemcol;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}
}
