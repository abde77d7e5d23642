/*
 * Read-only lesson data: with no setters or constructor, the fields get values only by reflection,
 * such as a JSON parser, and otherwise stay 0 or null.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 语文课文：序号、标题和各页
 */
public class Chapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private int index;
	private String title;
	private ArrayList<Page> pages;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}
}
