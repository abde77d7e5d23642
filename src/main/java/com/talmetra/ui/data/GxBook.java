/*
 * Read-only book row: id, name, cover and date all come from the reply, and date is kept as an
 * unparsed string.
 */
package com.talmetra.ui.data;

/**
 * One guoxue book (GxServlet type=book).
 */
public class GxBook {
	private int id;
	private String name;
	private String cover;
	private String date;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getDate() {
		return date;
	}
}
