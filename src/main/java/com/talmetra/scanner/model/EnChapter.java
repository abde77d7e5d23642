/*
 * errorCode and its message come from the ErrorCode base.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * One chapter of an English textbook: its name and its pages (errorCode 1 means it was not found).
 */
public class EnChapter extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Pages in order; null or empty when the chapter was not found.
	 */
	private ArrayList<EnPage> pages;

	public String getName() {
		return name;
	}

	public ArrayList<EnPage> getPages() {
		return pages;
	}
}
