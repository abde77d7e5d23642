/*
 * Describes a book's table of contents as nested lists: the book holds its units, and each unit
 * holds its chapters, each with an index and a name; every value comes in through a setter.
 */
package cm.nate.ilesson.entity;

import java.util.ArrayList;

/**
 * 书本目录：书名、起始页、页数和各单元（章节）
 */
public class BookMenu {
	private String name;
	private int start;
	private int count;
	private boolean flag_left_right;
	/**
	 * Null until setItem is called; the getter hands back the same list, so edits made through it
	 * change the book.
	 */
	private ArrayList<MenuItem> item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isFlag_left_right() {
		return flag_left_right;
	}

	public void setFlag_left_right(boolean flag_left_right) {
		this.flag_left_right = flag_left_right;
	}

	public ArrayList<MenuItem> getItem() {
		return item;
	}

	public void setItem(ArrayList<MenuItem> item) {
		this.item = item;
	}

	/**
	 * 目录项（单元）
	 */
	public class MenuItem {
		/**
		 * MenuItem and MenuItemChild are inner, not static, classes, so each instance needs an
		 * enclosing BookMenu and is created as book.new MenuItem().
		 */
		private int index;
		private String name;
		/**
		 * Null until setChapters is called; like item, the list is shared, not copied.
		 */
		private ArrayList<MenuItemChild> chapters;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<MenuItemChild> getChapters() {
			return chapters;
		}

		public void setChapters(ArrayList<MenuItemChild> chapters) {
			this.chapters = chapters;
		}
	}

	/**
	 * 目录子项（课文）
	 */
	public class MenuItemChild {
		private int index;
		private String name;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
