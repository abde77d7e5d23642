/*
 * Read-only values with no setters. extras is an Extras object that stays null unless filled from
 * outside, so reading its exercise flags needs a null check.
 */
package com.talmetra.xueban.entity;

/**
 * One chapter of a word book (BookMenuServlet): its name, book and index, and the extras that say
 * which exercises it has.
 */
public class WordMenuData {
	private String name;
	private int bookId;
	private int menuIndex;
	private Extras extras;

	public String getName() {
		return name;
	}

	public int getBookId() {
		return bookId;
	}

	public int getMenuIndex() {
		return menuIndex;
	}

	public Extras getExtras() {
		return extras;
	}
}
