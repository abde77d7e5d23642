/*
 * Read-only row of the grammar list: id and gTitle have getters but no setters.
 */
package com.talmetra.scanner.model;

/**
 * A row of the grammar list: the grammar's id and title.
 */
public class GrammarContent {
	private int id;
	private String gTitle;

	public int getId() {
		return id;
	}

	public String getgTitle() {
		return gTitle;
	}
}
