/*
 * Has getters only, so the fields are filled by whatever builds the object. pages is an ArrayList,
 * so the chapter's pages keep the order they are given in.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * A maths chapter (from the scan server or math.json): its name, learning target, number and pages;
 * errorCode 0 means it was found.
 */
public class MathChapter extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private int index;
	private String name;
	private String target;
	private ArrayList<MathPage> pages;

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getTarget() {
		return target;
	}

	public ArrayList<MathPage> getPages() {
		return pages;
	}
}
