/*
 * Top of the reading-book data: the units in order, each Unit holding its chapters and pages.
 */
package cm.nate.ilesson.entity;

import java.util.ArrayList;

/**
 * 语文书（book.json）：书名和各单元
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
