/*
 * Two read-only ints that stay 0 unless filled from outside the class.
 */
package com.talmetra.xueban.entity;

/**
 * Where a spoken question is taught (MenuServlet): the book and the chapter index.
 */
public class Menu {
	private int book_id;
	private int index;

	public int getBook_id() {
		return book_id;
	}

	public int getIndex() {
		return index;
	}
}
