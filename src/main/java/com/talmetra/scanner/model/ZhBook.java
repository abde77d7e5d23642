/*
 * Top of the book.json tree: ZhBook holds Units, and each Unit holds its Chapter lessons. All
 * fields have getters only.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * A Chinese textbook (book.json): its name and units.
 */
public class ZhBook {
	private String name;
	private ArrayList<Unit> units;

	public String getName() {
		return name;
	}

	public ArrayList<Unit> getUnits() {
		return units;
	}
}
