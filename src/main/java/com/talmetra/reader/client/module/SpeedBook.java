/*
 * Read-only book record whose fields come only from the parsed reply, since it offers getters and
 * no setters.
 */
package com.talmetra.reader.client.module;

import java.io.Serializable;

/**
 * A fast-reading book of the book list (Gson).
 */
public class SpeedBook implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String bookName;
	private String bookURL;
	private int type;
	private String description;

	public int getId() {
		return id;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookURL() {
		return bookURL;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}
}
