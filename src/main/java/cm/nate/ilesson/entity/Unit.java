/*
 * Read-only unit data filled by reflection; pages is a list of its own, apart from the pages
 * inside each Chapter, so the unit's pages and each chapter's pages are read separately.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 语文单元：序号、名称、课文和整单元的各页
 */
public class Unit implements Serializable {

	private static final long serialVersionUID = 1L;
	private int index;
	private String name;
	private ArrayList<Chapter> chapters;
	private ArrayList<Page> pages;

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}
}
