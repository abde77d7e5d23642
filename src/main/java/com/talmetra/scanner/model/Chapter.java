/*
 * Read-only lesson record; pages is an ArrayList of Page objects in reading order.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One lesson of a Chinese textbook as the scan server sends it (tp=1): its title, the study notes
 * (word, objective, idea, section, author), the folder its page images and voices sit in, and its
 * pages.
 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Lesson number as sent by the server.
	 */
	private int index;
	private String title;
	/**
	 * Folder shared by the page images and voices, which are named relative to it.
	 */
	private String path;
	private String word;
	private String objective;
	private String idea;
	private String section;
	private String author;
	private ArrayList<Page> pages;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public String getWord() {
		return word;
	}

	public String getObjective() {
		return objective;
	}

	public String getIdea() {
		return idea;
	}

	public String getSection() {
		return section;
	}

	public String getAuthor() {
		return author;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}
}
