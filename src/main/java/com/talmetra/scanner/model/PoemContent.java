/*
 * Read-only poem row: id, title and author have getters but no setters, so they come from whatever
 * builds the row.
 */
package com.talmetra.scanner.model;

/**
 * A row of the Tang poem list: the poem's id, title and author.
 */
public class PoemContent {
	private int id;
	private String title;
	private String author;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}
}
