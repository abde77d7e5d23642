/*
 * Read-only unit of book.json. index and name describe it, and chapters holds its lessons as
 * Chapter entries in an ArrayList, kept in the given order.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of a Chinese textbook (book.json): its number, name and lessons.
 */
public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String name;
	private ArrayList<Chapter> chapters;

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}
}
