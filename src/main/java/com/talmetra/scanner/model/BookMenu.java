/*
 * Read-only. The word list stays a raw JSON string, to be parsed further by whoever reads it.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A chapter's menu entry (BookMenuServlet): its number, name and its word list as a JSON text.
 */
public class BookMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Chapter number, kept alongside the name for ordering and lookup.
	 */
	private int menu_index;
	private String menu;
	private String word;

	public int getMenu_index() {
		return menu_index;
	}

	public String getMenu() {
		return menu;
	}

	public String getWord() {
		return word;
	}
}
