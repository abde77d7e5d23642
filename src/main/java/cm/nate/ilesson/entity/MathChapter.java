/*
 * Read-only chapter data filled by reflection; pages holds the chapter's MathPage entries in the
 * order they were read, and is null when absent.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数学章节（math.json 的一项）：名称、学习目标和各页
 */
public class MathChapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String target;
	private ArrayList<MathPage> pages;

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
